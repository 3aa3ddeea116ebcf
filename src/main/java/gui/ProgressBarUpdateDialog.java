/*
 * An SWT dialog that updates a software tree on a target directory from a source directory, with
 * two progress bars. open() builds the widgets, and the Update button stays disabled until both
 * path fields hold text. Pressing it runs update() synchronously. update() first verifies the
 * expected source layout and the target app directories. It then copies the target's project file
 * into its data directory, deletes the target's top-level entries and copies every top-level
 * source entry across. The parent shell is disabled while the dialog is shown, and the dialog uses
 * the shared WPDEditor directory dialog, shell and path constants.
 */
package gui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Widgets are kept in fields so that the listeners and update() can reach them after open() has
 * returned.
 */
public class ProgressBarUpdateDialog extends Dialog{
	Shell shell=null;
	Text text_src=null;
	Text text_dest=null;
	Button button_src=null;
	Button button_dest=null;
	ProgressBar pb=null;
	ProgressBar pb2=null;
	Label label=null;
	Label label2=null;
	Label label3=null;
	/**
	 * Set from the two text fields at the start of update(), and every path built there derives
	 * from them.
	 */
	String dirDest;
	String dirSrc;
	Button ok_button=null;
	Button update_button=null;
	DirectoryDialog DirectoryDialog;
	boolean updated=false;
	
	public ProgressBarUpdateDialog(Shell shell) {
		super(shell);
	}

    /**
     * Builds a new window on each call and returns right after shell.open() without running its
     * own event loop, so the caller's loop drives the dialog.
     */
    public void open() {
        Shell parent = getParent();  
        shell = new Shell(parent,SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
        
        // The parent is disabled explicitly, in addition to the modal style, and is enabled again
        // by the shellClosed listener below.
        shell.getParent().setEnabled(false);
        
        shell.setText("Aktualizacja oprogramowania WPD");
	    shell.setLayout(new GridLayout (2,false));
	    shell.setSize(400,300);

	    DirectoryDialog=new DirectoryDialog(shell);
	    
	    // gd_span makes a widget fill a full row across both grid columns, and gd_text lets a path
	    // field take the width left beside its Browse button.
	    GridData gd_span= new GridData();
	    gd_span.horizontalSpan=2;
	    gd_span.horizontalAlignment=SWT.FILL;
	    gd_span.grabExcessHorizontalSpace=true;
	    
	    GridData gd_span2= new GridData();
	    gd_span2.horizontalSpan=2;
	    gd_span2.horizontalAlignment=SWT.CENTER;
	    gd_span2.grabExcessHorizontalSpace=false;
	    gd_span2.minimumWidth=100;

	    // Besides spanning both columns, this fills the leftover vertical space, so the warning
	    // label takes whatever height remains.
	    GridData gd_span3= new GridData();
	    gd_span3.horizontalSpan=2;
	    gd_span3.horizontalAlignment=SWT.FILL;
	    gd_span3.grabExcessHorizontalSpace=true;
	    gd_span3.grabExcessVerticalSpace=true;
	    gd_span3.verticalAlignment=SWT.FILL;
	    
	    GridData gd_text= new GridData();
	    gd_text.grabExcessHorizontalSpace=true;
	    gd_text.horizontalAlignment=SWT.FILL;

	    GridData gd_button= new GridData();
	    
	    gd_button.widthHint=100;
	    gd_button.heightHint=32;
	    
	    Label labelsrc= new Label(shell,SWT.NONE);
	    labelsrc.setText("Lokalizacja źródłowego oprogramowania");
	    labelsrc.setLayoutData(gd_span);
	    
	    text_src=new Text(shell,SWT.BORDER);
	    text_src.setLayoutData(gd_text);
	    text_src.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent arg0) {
				// Both field listeners run the same test, so an edit in either field enables
				// Update only while neither field is empty. update_button is created further down,
				// but these listeners fire only on later edits, by which time it exists.
				if(text_src.getText().isEmpty() || text_dest.getText().isEmpty())
					update_button.setEnabled(false);
				else
					update_button.setEnabled(true);
			}	    	
	    });
	    
	    button_src=new Button(shell, SWT.PUSH);
	    button_src.setText(" Przeglądaj ");
	    button_src.setLayoutData(gd_button);
	    button_src.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Uses the directory dialog shared through WPDEditor. A cancelled or empty choice
				// leaves the field unchanged.
				WPDEditor.DirectoryDialog.setText("Wybierz katalog z oprogramowaniem");
				String dirSrc=WPDEditor.DirectoryDialog.open();
				
				if (dirSrc != null && !dirSrc.matches(""))
					text_src.setText(dirSrc);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {				
			}	    	
	    });
	    
	    
	    Label labeldest= new Label(shell,SWT.NONE);
	    labeldest.setText("Lokalizacja celu (microSD)");
	    labeldest.setLayoutData(gd_span);

	    text_dest=new Text(shell,SWT.BORDER);
	    text_dest.setLayoutData(gd_text);
	    text_dest.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent arg0) {
				if(text_src.getText().isEmpty() || text_dest.getText().isEmpty())
					update_button.setEnabled(false);
				else
					update_button.setEnabled(true);
			}				
	    });
	    
	    button_dest=new Button(shell, SWT.PUSH);
	    button_dest.setText(" Przeglądaj ");
	    button_dest.setLayoutData(gd_button);	
	    button_dest.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				WPDEditor.DirectoryDialog.setText("Wybierz katalog docelowy do aktualizacji");
				String dirDest=WPDEditor.DirectoryDialog.open();
				
				if (dirDest != null && !dirDest.matches(""))
					text_dest.setText(dirDest);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {				
			}	    	
	    });
	    
	    // This label names the current phase and is rewritten by update(). pb shows progress
	    // within that phase, while pb2 advances by 25 per finished phase.
	    label= new Label(shell,SWT.NONE);
	    label.setText("Postęp");
		label.setAlignment(SWT.LEFT );
	    label.setLayoutData(gd_span);
	    
	    pb = new ProgressBar(shell,SWT.SMOOTH);
	    pb.setLayoutData(gd_span);
	    pb.setSelection(0);
	      
	    label3= new Label(shell,SWT.NONE);
	    label3.setText("Całkowity postęp aktualizacji");
		label3.setAlignment(SWT.LEFT );
	    label3.setLayoutData(gd_span);
	    
	    pb2 = new ProgressBar(shell,SWT.SMOOTH);
	    pb2.setLayoutData(gd_span);
	    pb2.setSelection(0);
	    
	    label2= new Label(shell,SWT.WRAP);
	    label2.setLayoutData(gd_span3);
	    // A red foreground marks the warning, and later the final result that update() writes into
	    // the same label.
	    label2.setForeground(new Color(null,250,0,0));
	    label2.setText("\nUwaga! Proszę nie odłączać nośnika źródłowego ani docelowego podczas aktualizacji.\n");
	    label2.setAlignment(SWT.CENTER);
	    
	    update_button= new Button(shell, SWT.PUSH);
	    update_button.setText(" Aktualizuj ");
	    update_button.setLayoutData(gd_button);
	    // Disabled until both path fields hold text (see the modify listeners).
	    update_button.setEnabled(false);
	    update_button.addSelectionListener(new SelectionListener(){		    
			@Override
			public void widgetSelected(SelectionEvent arg0) {	
				// update() does all checking, deleting and copying inside this listener, so the
				// dialog resumes handling events only after it returns.
				update();
				// update() returns early when a question is answered No, so the controls it
				// disabled are restored here as well.
				ok_button.setText(" Zamknij ");
				update_button.setEnabled(true);
				text_src.setEnabled(true);
				text_dest.setEnabled(true);
				button_src.setEnabled(true);
				button_dest.setEnabled(true);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}	    	
	    }); 
	    
	    ok_button=new Button(shell, SWT.PUSH);
	    ok_button.setText(" Zamknij ");
	    ok_button.setLayoutData(gd_button);	
	    ok_button.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				shell.close();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {				
			}	    	
	    });
	    
	    shell.addShellListener(new ShellListener(){
			@Override
			public void shellActivated(ShellEvent arg0) {
			}

			@Override
			public void shellClosed(ShellEvent arg0) {
				// Pairs with the disabling in open(), so closing the dialog gives control back to
				// the parent.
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
	    shell.layout();
	    
	    // Centres the dialog over the main window. For example, a parent 1000 wide at x=100 and a
	    // dialog 400 wide give x = (1000-400)/2 + 100 = 400.
	    shell.setLocation((WPDEditor.shell.getBounds().width-shell.getBounds().width)/2 +WPDEditor.shell.getBounds().x, (WPDEditor.shell.getBounds().height-shell.getBounds().height)/2+WPDEditor.shell.getBounds().y);
        shell.open();
    } 
	    
    /**
     * Runs four phases in order: source check, target check, cleaning the target and copying from
     * the source. A No answer in either check returns before anything on the target is changed.
     */
    private void update(){
    	pb.setSelection(0);
    	pb2.setSelection(0);
    	ok_button.setText(" Przerwij ");
    	update_button.setEnabled(false);
    	text_src.setEnabled(false);
    	text_dest.setEnabled(false);
    	button_src.setEnabled(false);
    	button_dest.setEnabled(false);
    	label.setText("Postęp (sprawdzanie źródła)");
    	File dir;
    	dirSrc=text_src.getText();
    	dirDest=text_dest.getText();
    	// The six source paths checked in the first phase. Entries 0, 1 and 5 only need to exist,
    	// while 2, 3 and 4 are treated as directories that must hold at least one entry.
    	String[] files={		    			
    			dirSrc+File.separator+WPDEditor.FILE_UBOOT,
    			dirSrc+File.separator+WPDEditor.FILE_UIMAGE,
    			dirSrc+WPDEditor.DIR_SCRIPTS,
    			dirSrc+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_IMG_BASIC,
    			dirSrc+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_THEME,
    			dirSrc+WPDEditor.DIR_WPD_APP+File.separator+WPDEditor.FILE_WPDAPP
    	};
		// After the user answers Yes once, later problems in the same loop are skipped without
		// another question. The flag is reset before the target check.
		boolean Continue=false;
    	    	
    	for(int i=0;i<files.length;i++){
		    	if(i!=2 && i!=3 && i!=4){ 
		    		if(!new File(files[i]).exists() && !Continue){		    		
		    			MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_ERROR);
		    			messageBox.setText("Błąd");
		    			messageBox.setMessage("Wystąpił problem przy weryfikacji źródła. Nie rozpoznano poprawnej struktury oprogramowania.\nLokalizacja: "+files[i]
		    			+" nie istnieje.\nPrawdopodobne przyczyny:\n- podano nieprawidłowe źródło\n- źródło jest niekompletne\n- źródło jest w wersji nieobsługiwanej przez aplikację"
		    			+"\n\nKontynuować mimo wszystko?");
					
		    			// Open the message box and return the selected constant
		    			int buttonID = messageBox.open();
		    			if(buttonID==SWT.NO)
		    				return;
		    			else
		    				Continue=true;
		    		}
			}else{	
		    		// File.list() returns null when the path is not a directory or cannot be read,
		    		// so a missing path, a plain file and an empty directory are all reported as
		    		// empty.
		    		if((!new File(files[i]).exists() || new File(files[i]).list() == null || new File(files[i]).list().length<1) && !Continue){
		    			MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_ERROR);
		    			messageBox.setText("Błąd");
		    			messageBox.setMessage("Wystąpił problem przy weryfikacji źródła. Nie rozpoznano poprawnej struktury oprogramowania.\nLokalizacja: "+files[i]
		    			+" jest pusta.\nPrawdopodobne przyczyny:\n- podano nieprawidłowe źródło\n- źródło jest niekompletne\n- źródło jest w wersji nieobsługiwanej przez aplikację"
		    			+"\n\nKontynuować mimo wszystko?");
					
		    			// Open the message box and return the selected constant
		    			int buttonID = messageBox.open();
		    			if(buttonID==SWT.NO)
		    				return;
		    			else
		    				Continue=true;
		    		}
			}
			// With six paths this is 100/6 = 16 per step, so the bar reaches 0, 16, … 80 inside
			// the loop and is set to 100 after it.
			int progress=(100/files.length)*i;
			if(progress>100)
				progress=100;
			pb.setSelection(progress);
		}
    	pb.setSelection(100);
    	pb2.setSelection(25);
    	label.setText("Postęp (sprawdzanie celu)");
    	// Only two target directories are checked. The warning states that missing parts will be
    	// created, and No still aborts here.
    	files=new String[] {
    			dirDest+WPDEditor.DIR_WPD_APP, 
    			dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_IMG};
    	Continue=false;
    	
    	for(int i=0;i<files.length;i++){
    		if(!new File(files[i]).exists() && !Continue){
    			MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_WARNING);
    			messageBox.setText("Uwaga!");
    			messageBox.setMessage("Wystąpił problem przy weryfikacji celu. Nie rozpoznano struktury oprogramowania.\nLokalizacja: "+files[i]
    			+" nie istnieje.\nPrawdopodobne przyczyny:\n- podano nieprawidłowy cel\n- cel jest niekompletny\n- cel jest pusty (sformatowany)"
    			+"\n\nBrakujące elementy struktury zostaną utworzone."
    			+"\n\nKontynuować?");
			
    			// Open the message box and return the selected constant
    			int buttonID = messageBox.open();
    			if(buttonID==SWT.NO)
    				return;
    			else
    				Continue=true;
    		}
    		int progress=(100/files.length)*i;
			if(progress>100)
				progress=100;
			pb.setSelection(progress);
	    }
    	pb.setSelection(100);
    	pb2.setSelection(50);
    	// When the target app directory holds the project file, the data directory is created if
    	// needed and the file is copied into it before the target is cleaned. mkdir() returns
    	// false when the directory already exists, so the message prints only on creation.
    	if(new File(dirDest+WPDEditor.DIR_WPD_APP+File.separator+WPDEditor.FILE_PROJECT).exists()){
    		boolean success=new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA).mkdir();
    		if(success)
    			System.out.println("Directory: "
	                  + dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA +" created");
    		WPDEditor.copy_file_dir(new File(dirDest+WPDEditor.DIR_WPD_APP+File.separator+WPDEditor.FILE_PROJECT),new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA+File.separator+WPDEditor.FILE_PROJECT),new File[]{} );
    	}
    	label.setText("Postęp (czyszczenie celu)");
    	dir=new File(dirDest+File.separator);
    	// A target that does not exist, or cannot be read, has nothing to clean.
    	String[] children = dir.list();
    	// A target that does not exist, or cannot be read, has nothing to clean.
    	if(children==null)
    		children=new String[0];
    	boolean success=false;
    	// Set when anything could not be copied, so that the end reports it.
    	boolean failed=false;
    	File tmp;
    	    
    	for (int i=0; i<children.length; i++){
    		tmp=new File(dirDest+File.separator+children[i]);
    		// Every top-level entry of the target is passed to delete_file_dir along with a list
    		// that names the shape-image, data and user directories and the project file inside
    		// data. A failed delete is only printed and does not mark the update as failed.
    		success=WPDEditor.delete_file_dir(tmp,new File[]{
    				new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_IMG_SHAPE), 
    				new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA),
    				new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA+File.separator+WPDEditor.FILE_PROJECT),
    				new File(dirDest+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_USER)});     		
    		if(!success)    
    			System.out.println("Fail to delete");    
    		
    		// For example, four entries give 0, 25, 50 and 75 inside the loop before the bar is
    		// set to 100.
    		int progress=(100/children.length)*i;
			if(progress>100)
				progress=100;
			pb.setSelection(progress);    		
    	}        
    	
    	pb.setSelection(100);
    	pb2.setSelection(75);
    	label.setText("Postęp (aktualizacja)");
    	// The copy phase takes the source's top-level entries and copies each one to the same name
    	// under the target.
    	dir=new File(dirSrc+File.separator);
    	children = dir.list();
    	// An unreadable source copies nothing, and the run is reported as failed at the end.
    	if(children==null){
    		children=new String[0];
    		failed=true;
    	}
    	    
    	for (int i=0; i<children.length; i++){
    		File src=new File(dirSrc+File.separator+children[i]);
    		File dest=new File(dirDest+File.separator+children[i]);
    		
    		// The exclusion list here is built from source-side paths, and it does not include the
    		// data directory itself.
    		success=WPDEditor.copy_file_dir(src, dest,new File[]{
    				new File(dirSrc+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_IMG_SHAPE), 
    				new File(dirSrc+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_DATA+File.separator+WPDEditor.FILE_PROJECT),
    				new File(dirSrc+WPDEditor.DIR_WPD_APP+WPDEditor.DIR_USER)});
    		// A failed copy is printed and reported at the end.
    		if(!success){
    			System.out.println("Fail to copy");
    			failed=true;
    		}
    		
    		int progress=(100/children.length)*i;
			if(progress>100)
				progress=100;
			pb.setSelection(progress);
    	}
    	pb.setSelection(100);
    	pb2.setSelection(100);
    	
    	ok_button.setEnabled(true);
    	// The red label is reused for the outcome, and only copy failures or an unreadable source
    	// produce the error text.
    	if(failed)
    		label2.setText("Wystąpił błąd podczas aktualizacji! Nie wszystkie pliki zostały skopiowane na nośnik docelowy.");
    	else
    		label2.setText("Proces aktualizacji został zakończony pomyślnie.\nMożna już odłączyć nośnik docelowy.");
    	ok_button.setText(" Zamknij ");
    	update_button.setEnabled(true);
    	text_src.setEnabled(true);
    	text_dest.setEnabled(true);
    	button_src.setEnabled(true);
    	button_dest.setEnabled(true);
    }
}
