/*
 * Creates the label in front of a form field at 120 pixels wide, showing the text followed by a
 * colon. It is a wrapping check button when checkbox is true, else a plain label.
 */
package gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ManField {
	
	private Button chb_text;
	
	ManField(Shell shell, String label, boolean checkbox) {
		
		GridData gd = new GridData();
		gd.widthHint = 120;
		
		if(checkbox) {
			chb_text = new Button(shell, SWT.CHECK | SWT.WRAP);
			chb_text.setText(label+":");
			chb_text.setLayoutData(gd);
		}
		else {
			Label l_text = new Label(shell, SWT.WRAP);
			l_text.setText(label+":");
			l_text.setLayoutData(gd);
		}		
	}
	
	boolean isChecked() {
		return chb_text.getSelection();
	}
	
	String getValue() {
		return null;
	}
}
