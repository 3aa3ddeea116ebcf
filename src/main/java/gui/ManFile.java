/*
 * Builds a field holding a file name in a text box, with a browse button beside it in a FillLayout
 * row; both are enabled only when isEn is true. Browsing opens the shared WPDEditor.FileLoadDialog
 * at WPDEditor.LastImageLoadPath, writes the chosen directory back there and puts the bare file
 * name in the text box. getValue reads the text, or returns null while an optional checkbox is
 * unchecked.
 */
package gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManFile extends ManField {
	
	private Text text;
	
	private Button browse;
	
	private boolean chb;
	
	ManFile(Shell shell, GridData gd, String label, boolean isEn, boolean multi, boolean checkbox){
		
		super(shell, label, checkbox);
		chb = checkbox;
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new FillLayout());
		comp.setLayoutData(gd);
		
		if(multi == false) {
			text = new Text(comp, SWT.BORDER);
		}
		else {
			text = new Text(comp, SWT.BORDER | SWT.MULTI);
		}
		text.setEditable(isEn);
		text.setEnabled(isEn);
		
		browse = new Button(comp, SWT.PUSH);
		browse.setText("Przeglądaj");
		browse.setEnabled(isEn);
		
		browse.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				
				String[] filterExt = { "*.png", "*.*" };
				// Filters list PNG files first, with an all-files choice second.
				WPDEditor.FileLoadDialog.setFilterExtensions(filterExt);
				WPDEditor.FileLoadDialog.setFilterPath(WPDEditor.LastImageLoadPath);
				
			    String fileName = WPDEditor.FileLoadDialog.open();

			    if(fileName != null){
			    	try {
			    		WPDEditor.LastImageLoadPath = WPDEditor.FileLoadDialog.getFilterPath();
			    		// getFileName gives the name without its directory, so only that name
			    		// reaches the text box and getValue.
			    		text.setText(WPDEditor.FileLoadDialog.getFileName());
			    	}
			    	catch(Exception e) {
			    		// Any failure while storing the choice shows an error box on the shell and
			    		// prints the stack trace.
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
		text.setText(value);
	}
	
	@Override
	String getValue() {
		if(chb) {
			if(isChecked()) {
				return text.getText();
			}
		}
		else {
			return text.getText();
		}
		
		return null;
	}
}
