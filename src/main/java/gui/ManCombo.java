/*
 * Shows a read-only combo box, labelled through ManField, filled from an ordered map: its values
 * are shown and its keys are remembered by item index. setValue rebuilds the items and selects
 * one. getSelectedKey, getSelectedItemId and getValue read the choice back, and return null when
 * the field has a checkbox that is unchecked.
 */
package gui;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ManCombo extends ManField {

	private Combo combo;
	
	/**
	 * Maps each combo item index to the map key it was added for, so index 2 gives back the third
	 * key passed to setValue.
	 */
	private LinkedHashMap<Integer,String> keys;
	
	private boolean chb;

	ManCombo(Shell shell, GridData gd, String label, boolean isEn, boolean checkbox){
		
		super(shell, label, checkbox);
		chb = checkbox;
		
		combo = new Combo(shell, SWT.READ_ONLY);
		combo.setLayoutData(gd);
		combo.setEnabled(isEn);
		combo.setBackground(new Color(Display.getCurrent(), 250, 250, 100));
		
		this.keys = new LinkedHashMap<Integer, String>();
	}

	void setValue(String selected, LinkedHashMap<String,String> values) {
		
		// Stays 0 when selected matches no key, so the first item is selected.
		Integer selection = 0;
		Iterator<String> itrv = values.keySet().iterator();
		Integer combo_id = 0;
		
		combo.removeAll();
		
		while(itrv.hasNext()) {
			String key = itrv.next();
			combo_id = combo.getItemCount();
			keys.put(combo_id, key);
			
			if(selected.equals(key)) {
				selection = combo_id;
			}
			
			combo.add(values.get(key));
		}
		
		combo.select(selection);
	}
	
	Combo getCombo() {
		return combo;
	}
	
	Integer getSelectedItemId() {
		if(chb) {
			if(isChecked()) {
				return combo.getSelectionIndex();
			}
		}
		else {
			return combo.getSelectionIndex();
		}
		
		return null;
	}
	
	@Override
	String getValue() {
		if(chb) {
			if(isChecked()) {
				return combo.getText();
			}
		}
		else {
			return combo.getText();
		}
		
		return null;
	}
	
	String getSelectedKey() {
		
		if(chb) {
			if(combo.getItemCount() > 0) {
				if(isChecked()) {
					return keys.get(combo.getSelectionIndex());
				}
			}
		}
		else {
			if(combo.getItemCount() > 0) {
				return keys.get(combo.getSelectionIndex());
			}
		}
		
		return null;
	}
}
