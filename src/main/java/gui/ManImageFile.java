/*
 * Shows an image chosen by file name in an 84 by 84 canvas, with a browse button beside it. Names
 * are resolved under img/shape in the working directory. setValue and the browse button both load
 * a placeholder image first and switch to the shape file if it exists, keeping just one live Image
 * in the image field. The canvas paints whatever image holds, and getValue returns the stored file
 * name, or null while an optional checkbox is unchecked.
 */
package gui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ManImageFile extends ManField {
	
	private Canvas canvas;
	
	private Button browse;
	
	private boolean chb;
	
	private String imageFileName;
	private Image image;
	
	ManImageFile(Shell shell, GridData gd, String label, boolean isEn, boolean checkbox){
		
		super(shell, label, checkbox);
		chb = checkbox;
		
		GridData gd2 = new GridData();
		gd2.heightHint = 96;
		gd2.horizontalSpan = 2;
		
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(gl);
		comp.setLayoutData(gd2);
		
		GridData gd_canvas = new GridData();
		gd_canvas.heightHint = 84;
		gd_canvas.widthHint = 84;
		
		// A blank 80 by 80 image gives the first paint something to draw and the first load an
		// image to release.
		image = new Image(Display.getCurrent(), 80, 80);
		
		canvas = new Canvas(comp, SWT.BORDER);
		canvas.setLayoutData(gd_canvas);
		canvas.setEnabled(true);
		canvas.setSize(80+4, 80+4);
	    
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				
				if(image != null) {
					
					double i_w = image.getBounds().width;
					double i_h = image.getBounds().height;
										
					double c_w = canvas.getBounds().width;
					double c_h = canvas.getBounds().height;
										
					// Centres the image in the canvas bounds, with the -2 making up for the
					// border. With an 84-pixel canvas and an 80-pixel image, (84 - 80) / 2 - 2
					// puts it at 0, 0.
					e.gc.drawImage(image, 0, 0, (int)i_w, (int)i_h,
								(int)((c_w - i_w)/2d)-2, (int)((c_h - i_h)/2d)-2, (int)i_w, (int)i_h);
				}
			}
		});
		// The image shown last goes with the field.
		canvas.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
	    
		browse = new Button(comp, SWT.PUSH);
		browse.setText("Przeglądaj");
		browse.setEnabled(isEn);
		
		browse.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				
				String[] filterExt = { "*.png", "*.*" };
				WPDEditor.FileLoadDialog.setFilterExtensions(filterExt);
				WPDEditor.FileLoadDialog.setFilterPath(WPDEditor.LastImageLoadPath);
				
				String fileName = WPDEditor.FileLoadDialog.open();
				if(fileName != null){
					try {
						WPDEditor.LastImageLoadPath = WPDEditor.FileLoadDialog.getFilterPath();
						imageFileName = WPDEditor.FileLoadDialog.getFileName();
						
						String tmp_path = new File(".").getAbsolutePath();
						
						// The absolute path of "." ends in "/.", so dropping two characters leaves
						// the working directory. A working directory of /app gives /app/img/shape/
						// plus the chosen name.
						String tmp_file = tmp_path.substring(0, tmp_path.length() - 2)
								+ "/img/shape/" + imageFileName;
						
						// A placeholder image is loaded first so a missing shape file still shows
						// something. Each image shown before is released once the next one has loaded.
						Image previous = image;
						image = new Image(Display.getCurrent(), tmp_path.substring(0, tmp_path.length() - 2)
								+ "/img/unknown-color.png");
						
						File file = new File(tmp_file);
						
						if(file.exists()) {	
							// When the shape file exists, the old image is released here and the
							// placeholder is released after the shape loads. When it does not,
							// only the old image is released and the placeholder stays on show.
							previous.dispose();
							previous = image;
							image = new Image(Display.getCurrent(), tmp_file);
						}					   
						previous.dispose();
						
						// Redrawing makes the paint listener show the new image at once.
						canvas.redraw();
					}
					catch(Exception e) {
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
				    	messageBox.setText("Błąd");
				    	messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku graficznego!"
					    		+" Plik może nie być plikiem graficznym lub jego format"
					    		+" może nie być obsługiwany.");
				    	messageBox.open();
						e.printStackTrace();
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}			
		});		
	}

	void setValue(String value) {
		
		// Only the name is kept, and getValue returns it even when no matching file exists and the
		// placeholder is shown.
		this.imageFileName = value;
		
		String tmp_path = new File(".").getAbsolutePath();
		
		String tmp_file = tmp_path.substring(0, tmp_path.length() - 2)
				+ "/img/shape/" + imageFileName;
		
		// Each image shown before is released once the next one has loaded.
		Image previous = image;
		image = new Image(Display.getCurrent(), tmp_path.substring(0, tmp_path.length() - 2)
				+ "/img/unknown-color.png");
		
		File file = new File(tmp_file);
		if(file.exists()) {
			previous.dispose();
			previous = image;
			image = new Image(Display.getCurrent(), tmp_file);
		}
		previous.dispose();
		
		canvas.redraw();
	}
	
	@Override
	String getValue() {
		if(chb) {
			if(isChecked()) {
				return imageFileName;
			}
		}
		else {
			return imageFileName;
		}
		
		return null;
	}
}
