/*
 * Shows a modal progress window while a project's image files are written under a chosen
 * directory, then leaves it open with the OK button enabled and a result message. open() does all
 * of the file work itself on the calling thread and advances the bar in steps of ten. It creates
 * the user and tmp directories, writes scaled PNG copies of the images listed in WPDEditor.ss_rIDs
 * into tmp, deletes the old user files and moves the new ones up. It then removes tmp, prepares
 * the image and shape directories, empties the shape directory and copies the icon files. One
 * failed flag collects errors from these steps and chooses the final message.
 */
package gui;

import java.io.File;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ProgressBarSaveDialog extends Dialog {

	ProgressBar pb = null;
	Label label = null;
	Label label2 = null;
	Button ok_button = null;
	boolean saveAs = false;
	/**
	 * Prefix joined by plain string concatenation to the WPDEditor directory constants to form
	 * every path that open() uses.
	 */
	String dirName = null;

	public ProgressBarSaveDialog(final Shell shell, boolean saveas, String dirname) {
		super(shell);
		saveAs = saveas;
		dirName = dirname;
	}

	/**
	 * Builds the window, runs every save step and returns true whatever the outcome; failures show
	 * only in the label text and on standard output.
	 */
	public boolean open() {

		Shell parent = getParent();
		final Shell shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		// The parent stays disabled until shellClosed below enables it again; the style omits
		// SWT.CLOSE, so the OK button is the way back to the editor.
		shell.getParent().setEnabled(false);
		shell.setText("Zapisywanie projektu");
		shell.setLayout(new GridLayout(2, false));

		label = new Label(shell, SWT.NONE);
		label.setText("Post\u0119p");
		label.setAlignment(SWT.RIGHT);
		GridData gd0 = new GridData();
		gd0.horizontalAlignment = SWT.FILL;
		gd0.grabExcessHorizontalSpace = true;

		pb = new ProgressBar(shell, SWT.SMOOTH);
		pb.setSelection(0);
		pb.setLayoutData(gd0);		

		// gd_span lets the message label span both grid columns, and gd_span2 centres the OK
		// button across both columns with a fixed 100 by 32 size hint.
		GridData gd_span = new GridData(); 
		gd_span.horizontalSpan = 2;
		gd_span.horizontalAlignment = SWT.CENTER;
		gd_span.grabExcessHorizontalSpace = true;

		GridData gd_span2 = new GridData(); 
		gd_span2.horizontalSpan = 2;
		gd_span2.horizontalAlignment = SWT.CENTER;
		gd_span2.grabExcessHorizontalSpace = false;
		gd_span2.widthHint = 100;
		gd_span2.heightHint = 32;

		label2 = new Label(shell, SWT.WRAP);
		label2.setLayoutData(gd_span);
		label2.setText("Uwaga! Prosz\u0119 nie od\u0142\u0105cza\u0107 no\u015bnika docelowego.\n");
		label2.setAlignment(SWT.CENTER);

		ok_button = new Button(shell, SWT.PUSH);
		ok_button.setText(" OK ");
		ok_button.setLayoutData(gd_span2);
		// OK stays disabled until every save step has run, so the window cannot be closed through
		// it in the middle of a save.
		ok_button.setEnabled(false);
		ok_button.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
					shell.close();
			}


		});			

		shell.addShellListener(new ShellListener(){
			@Override
			public void shellActivated(ShellEvent arg0) {
			}

			@Override
			public void shellClosed(ShellEvent arg0) {

				shell.getParent().setEnabled(true);
			}

			@Override
			public void shellDeactivated(ShellEvent arg0) {
			}

			@Override
			public void shellDeiconified(ShellEvent arg0) {
			}

			@Override
			public void shellIconified(ShellEvent arg0) {
			}
		});
		shell.pack();

		// Centres the dialog on the main editor shell: an editor 800 wide at x=100 and a dialog
		// 300 wide give x = (800-300)/2 + 100 = 350.
		shell.setLocation((WPDEditor.shell.getBounds().width - shell.getBounds().width)/2 + WPDEditor.shell.getBounds().x, (WPDEditor.shell.getBounds().height - shell.getBounds().height)/2 + WPDEditor.shell.getBounds().y);
		shell.open();

		// mkdir returns false when the directory already exists, so a false result is not treated
		// as an error; only a new directory is logged.
		boolean success = (new File(dirName + WPDEditor.DIR_USER)).mkdir();
		if (success) {
			System.out.println("Directory: " + dirName + WPDEditor.DIR_USER
					+ " created");
		}
		pb.setSelection(10);
		success = (new File(dirName + WPDEditor.DIR_USER + File.separator + "tmp")).mkdir();
		if (success) {
			System.out.println("Directory: " + dirName + WPDEditor.DIR_USER + File.separator + "tmp"
					+ " created");
		}	
		pb.setSelection(20);
		// Any step that leaves a file unwritten is reported when the dialog finishes.
		boolean failed = false;
		// write scaled PNG copies of the user images into the temporary directory first
		Iterator<String[]> itri = WPDEditor.ss_rIDs.keySet().iterator();
		while (itri.hasNext()) {
			final String[] img = itri.next();
			System.out.println("IMG = " + img[0] + " | " + img[1]);
			// An image that cannot be read or written is skipped, and the others are saved.
			try {
				// img[0] is the output base name and img[1] the source path; each image is scaled
				// to exactly 320 by 240 and saved as PNG.
				Image tmp_img = new Image(Display.getCurrent(), img[1]);
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[]{tmp_img.getImageData().scaledTo(320, 240)};
				// Disposing once the ImageData has been taken frees the native image before the
				// save.
				tmp_img.dispose();
				// Writing into tmp first keeps the old files in place until the new copies exist.
				loader.save(dirName + WPDEditor.DIR_USER + File.separator + "tmp" + File.separator + img[0] + ".png", SWT.IMAGE_PNG);
			} catch (SWTException e) {
				e.printStackTrace();
				failed = true;
			}
		}		

		pb.setSelection(30);
		// remove the old files, then move the new ones up from the temporary directory
		File dir = new File(dirName + WPDEditor.DIR_USER);
		// list() returns null if the directory could not be read or created; nothing is then
		// swept, and the save is reported as failed.
		String[] children = dir.list();
		if (children == null) { children = new String[0]; failed = true; }
		for (int i=0; i<children.length; i++) {
			File tmp = new File(dirName + WPDEditor.DIR_USER + File.separator + children[i]);
			// Only plain files are deleted, which leaves the tmp subdirectory and its new copies
			// untouched.
			if (!tmp.isDirectory()) {
				System.out.println("DELETE: File name.........................." + children[i]);
				success = tmp.delete();
			}
			// A failed delete is logged but does not set failed.
			if (!tmp.isDirectory() && !success) {
				System.out.println("Fail to delete");
			}
		}
		pb.setSelection(40);
		dir = new File(dirName + WPDEditor.DIR_USER + File.separator + "tmp");
		children = dir.list();
		if (children == null) { children = new String[0]; failed = true; }
		for (int i=0; i<children.length; i++) {
			File tmp = new File(dirName + WPDEditor.DIR_USER + File.separator + "tmp" + File.separator + children[i]);
			File dest = new File(dirName + WPDEditor.DIR_USER + File.separator + children[i]);
			if (!tmp.isDirectory()) {
				System.out.println("COPY: File name.........................." + children[i]);
				// renameTo moves each copy up one level, replacing nothing because the old files
				// were removed above.
				success = tmp.renameTo(dest);
			}
			// A file that stays in tmp is not where the panel looks for it.
			if (!tmp.isDirectory() && !success) {
				System.out.println("Fail to copy");
				failed = true;
			}
		}	
		pb.setSelection(50);
		// File.delete removes a directory only when it is empty, so tmp remains if any move
		// failed.
		success = (new File(dirName + WPDEditor.DIR_USER + File.separator + "tmp")).delete();
		if (success) {
			System.out.println("Directory: " + dirName + WPDEditor.DIR_USER + File.separator + "tmp"
					+ " deleted");
		}		
		pb.setSelection(60);
		success = (new File(dirName + WPDEditor.DIR_IMG)).mkdir();
		if (success) {
			System.out.println("Directory: " + dirName
					+ " created");
		}
		pb.setSelection(70);
		success = (new File(dirName + WPDEditor.DIR_IMG_SHAPE)).mkdir();
		if (success) {
			System.out.println("Directory: " + dirName
					+ " created");
		}
		pb.setSelection(80);
		dir = new File(dirName + WPDEditor.DIR_IMG_SHAPE);
		children = dir.list();
		if (children == null) { children = new String[0]; failed = true; }
		// Deletes every entry in the shape image directory before the icon copy step; a failed
		// delete is only logged.
		for (int i=0; i<children.length; i++) {

			System.out.println("File name.........................." + children[i]);
			success = (new File(dirName + WPDEditor.DIR_IMG_SHAPE + File.separator + children[i])).delete();
			if (!success) {
				System.out.println("Fail to delete");
			}
		}
		pb.setSelection(90);
		try {
			// Only an SWTException from the icon copy is caught here, and it sets failed.
			WPDEditor.copy_icon_files(Resources.MainDirectory, dirName);
		} catch (SWTException e) {
			e.printStackTrace();
			failed = true;
		}
		pb.setSelection(100);
		// Enabling OK marks the end of the save; the label then shows the error text when failed
		// is set and the success text otherwise.
		ok_button.setEnabled(true);
		if (failed)
			label2.setText("Wyst\u0105pi\u0142 b\u0142\u0105d przy zapisywaniu plik\u00f3w graficznych projektu! Nie wszystkie grafiki zosta\u0142y zapisane.");
		else
			label2.setText("Projekt zosta\u0142 zapisany pomy\u015blnie.\nPrzed wyj\u0119ciem no\u015bnika zewn\u0119trznego z komputera, pami\u0119taj aby w bezpieczny spos\u00f3b od\u0142\u0105czy\u0107 go z systemu.");
		// Packing again resizes the window to fit the longer final message.
		shell.pack();

		return true;
	}

}
