/*
 * Builds a labelled text field placed straight on the shell, single- or multi-line according to
 * multi, and both editable and enabled only when isEn is true. getValue returns the text, or null
 * while an optional checkbox is unchecked.
 */
package gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManText extends ManField {

	private Text text;
	
	private boolean chb;
	
	ManText(Shell shell, GridData gd, String label, boolean isEn, boolean multi, boolean checkbox){
		
		super(shell, label, checkbox);
		chb = checkbox;
		
		if(multi == false) {
			text = new Text(shell, SWT.BORDER);
		}
		else {
			text = new Text(shell, SWT.BORDER | SWT.MULTI);
		}
		text.setLayoutData(gd);
		
		text.setEditable(isEn);
		text.setEnabled(isEn);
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
