/*
 * A dialog for creating a new resource control or editing an existing one. The constructor builds
 * one input widget per attribute, taking labels, field types and enabled flags either from the
 * edited control or from a template control of the requested type, and keeps the widgets in
 * HMFields by attribute key. Save reads every widget back into a copy of the values and stops at
 * the first empty one. Otherwise it merges them, clears the default and defaultturn flags on the
 * other controls in the tree and, for a new control, registers it and adds a table row. The static
 * cntrl is shared with the two deselect methods so that the edited control keeps its own flags.
 */
package gui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import resources.Blind;
import resources.Control;
import resources.Dimmer;
import resources.Directory;
import resources.Element;
import resources.Element.TypeEN;
import resources.Logic;
import resources.Output;
import resources.Partition;
import resources.RGBW;
import resources.Sensor;
import resources.Thermostate;

public class ManageZasobyWindow
{
	public Shell shell;
	/**
	 * Attribute key to input widget; the save handler casts each entry by its attr_types kind, so
	 * the widget built here must match that kind.
	 */
	public LinkedHashMap<String, ManField> HMFields = new LinkedHashMap<String, ManField>();
	public LinkedHashMap<Integer, LinkedHashMap<String, String>> ComboData = new LinkedHashMap<Integer, LinkedHashMap<String, String>>();
	public LinkedHashMap<Integer, String> ComboSelected = new LinkedHashMap<Integer, String>();
	
	/**
	 * Starting values; the save handler merges the validated fields into this map with putAll.
	 */
	private LinkedHashMap<String, String> values;
	private LinkedHashMap<String, String> attr_titles;
	private LinkedHashMap<String, TypeEN> attr_types;
	private LinkedHashMap<String, Boolean> enables;
	private boolean new_control = false;
	/**
	 * Static, so the window opened last sets it for both deselect methods; it is null while a new
	 * control is being created.
	 */
	private static Control cntrl = null;
	
	public ManageZasobyWindow(Control control, String type)
	{
		// Disabling the main window makes the dialog behave as modal; save, cancel and shellClosed
		// each re-enable it.
		WPDEditor.shell.setEnabled(false);
		shell = new Shell(WPDEditor.shell);
		cntrl = control;
		
		if(control != null)
		{
			shell.setText("Edycja istniej\u0105cej kontrolki");
		}
		else
		{
			shell.setText("Tworzenie nowej kontrolki");
		}
		shell.setMinimumSize(400, -1);
		
		// Three columns: input fields use gd2 (span 2), and the button row uses gd3 (span 3) so it
		// takes a full row.
		GridLayout sh_gl = new GridLayout();
		sh_gl.numColumns = 3;
		shell.setLayout(sh_gl);
		
		/* Layout of the input fields */
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalSpan = 2;
		/* Layout of the buttons row */
		GridData gd3 = new GridData();
		gd3.horizontalAlignment = GridData.FILL;
		gd3.grabExcessHorizontalSpace = true;
		gd3.horizontalSpan = 3;
		GridData gd4 = new GridData();
		gd4.horizontalAlignment = GridData.FILL;
		gd4.grabExcessHorizontalSpace = true;
		gd4.horizontalSpan = 3;
		gd4.widthHint = 200;

		if(control != null)
		{
			new_control = false;
			values = control.getValues();
			attr_titles = control.getLabels();
			attr_types = control.getVTypes();
			enables = control.getEnables();
		}
		else
		{
			new_control = true;
			values = new LinkedHashMap<String, String>();
			// These defaults are keys of the combo options built below, so a new control starts
			// with a valid selection for each flag and for clicksound.
			values.put("systype", type);
			values.put("default", "false");
			values.put("defaultturn", "false");
			values.put("opencontrol", "false");
			values.put("clicksound", "default");			


			/* Template control of the requested type, used for labels and field types */
			if(type.matches("output"))
			{
				control = new Output(values);
			}
			else if(type.matches("blind"))
			{
				control = new Blind(values);
			}
			else if(type.matches("partition"))
			{
				control = new Partition(values);
			}
			else if(type.matches("dimmer"))
			{
				control = new Dimmer(values);
			}
			else if(type.matches("rgb"))
			{
				control = new RGBW(values);
			}
			else if(type.matches("thermostate"))
			{
				control = new Thermostate(values);
			}
			else if(type.matches("logic"))
			{
				control = new Logic(values);
			}
			else if(type.matches("sensor"))
			{
				control = new Sensor(values);
			}

			attr_titles = control.getLabels();
			attr_types = control.getVTypes();
			enables = control.getEnables();
		}
		
		Entry<String, TypeEN> entry;
		
		// The LinkedHashMap order of attr_types sets both the order of the widgets on screen and
		// the order in which save validates them.
		for(final Iterator<Entry<String, TypeEN>> itrat = attr_types.entrySet().iterator(); itrat.hasNext();)
		{
			entry = itrat.next();
			
			switch (entry.getValue()) {
				case Int:
				case Long:
				case Text:
					ManText tmpf = new ManText(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false, false);
					// A missing value leaves the text field empty, and save will reject it unless
					// the user fills it in.
					if(values.get(entry.getKey()) != null) tmpf.setValue(values.get(entry.getKey()));
					
					HMFields.put(entry.getKey(), tmpf);
					
						break;
					
				case Combo:
					ManCombo tmpfc;
					LinkedHashMap<String, String> HMtmp = new LinkedHashMap<String, String>();
					/* Know which combo it is */
					if(entry.getKey().matches("default"))
					{
						HMtmp.put("false", "Nie");
						HMtmp.put("true", "Tak");
					}
					else if(entry.getKey().matches("defaultturn"))
					{
						HMtmp.put("false", "Nie");
						HMtmp.put("true", "Tak");
					}
					else if(entry.getKey().matches("opencontrol"))
					{
						HMtmp.put("false", "Nie");
						HMtmp.put("true", "Tak");
					}
					else if(entry.getKey().matches("clicksound"))
					{
						HMtmp.put("none", "Brak");
						HMtmp.put("default",  "Domy\u015blny (z ustawie\u0144 og\u00f3lnych)");
						HMtmp.put("tic", "Tic");
						HMtmp.put("beep", "Beep");
						HMtmp.put("chirp", "Chirp");
					}
					else continue;
					
					// When editing, the stored value is preselected. A new control gets "default"
					// for clicksound and "false" for the flags.
					if(!new_control)
					{
						tmpfc = new ManCombo(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false);
						tmpfc.setValue(values.get(entry.getKey()), HMtmp);
					}
					else
					{
						tmpfc = new ManCombo(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false);
						
						if(entry.getKey().matches("clicksound"))
						{
							tmpfc.setValue("default", HMtmp);
						}
						else
						{
							tmpfc.setValue("false", HMtmp);
						}
					}
					
					HMFields.put(entry.getKey(), tmpfc);	
					
					break;
		
				case FileLoad:
					ManFile tmpfl = new ManFile(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false, false);
					// The stored value has no extension, so ".png" is appended; a missing
					// value leaves the field empty.
					if(values.get(entry.getKey()) != null) tmpfl.setValue(values.get(entry.getKey())+".png");
					HMFields.put(entry.getKey(), tmpfl);			
					break;
					
				case ImageFileLoad:
					ManImageFile tmpifl = new ManImageFile(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false);
					if(values.get(entry.getKey()) != null) tmpifl.setValue(values.get(entry.getKey())+".png");
					HMFields.put(entry.getKey(), tmpifl);			
					break;
					
				default:
					break;
				}
		}
		
		// Each button is 100 by 32 pixels inside the row layout.
		RowData rw_button_xx = new RowData();
		rw_button_xx.height = 32;
		rw_button_xx.width = 100;
		
		Composite comp_tb = new Composite(shell, SWT.NONE);
		comp_tb.setLayout(new RowLayout());
		comp_tb.setLayoutData(gd3);
		
		Button Bsave = new Button(comp_tb, SWT.PUSH);
		if(!new_control)
		{
			Bsave.setText("Zapisz");
		}
		else
		{
			Bsave.setText("Dodaj");
		}
		
		Bsave.setLayoutData(rw_button_xx);
		Bsave.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The fields go into a copy, which reaches the control's map only once every field has passed.
				LinkedHashMap<String, String> values = new LinkedHashMap<String, String>(ManageZasobyWindow.this.values);
				Entry<String, TypeEN> entry;
				
				for(final Iterator<Entry<String, TypeEN>> itrat = attr_types.entrySet().iterator(); itrat.hasNext();)
				{
					entry = itrat.next();
					
					switch (entry.getValue()) {
						case Int:
						case Long:
						case Text:
							
							ManText tmpf = (ManText) HMFields.get(entry.getKey());
							String vali = tmpf.getValue();
							values.put(entry.getKey(), vali);
							
							break;
		
						case Combo:
							ManCombo tmpfc = (ManCombo) HMFields.get(entry.getKey());
							// getSelectedKey is used here, so the stored value is the option key
							// ("true", "none", ...) rather than its displayed label.
							String valc = tmpfc.getSelectedKey();	
							values.put(entry.getKey(), valc);
							break;
							
						case FileLoad:							
							ManFile tmpfl = (ManFile) HMFields.get(entry.getKey());
							String valf = tmpfl.getValue();						
							// Kept without the extension that loading the field appends, as for images.
							values.put(entry.getKey(), valf.split("[.]")[0]);															
							break;
							
						case ImageFileLoad:							
							ManImageFile tmpifl = (ManImageFile) HMFields.get(entry.getKey());
							String valif = tmpifl.getValue();						
							
							// A null image path leaves the value copied from the original map in
							// place, and that value is then validated below.
							if(valif != null)
							{
								values.put(entry.getKey(), valif.split("[.]")[0]);
							}
							
							break;		
							
						default:
							break;
					}
					
					// Validation runs field by field, in the order of attr_types, while the values
					// are being copied; an empty field stops the save at that point.
					if(values.get(entry.getKey()) == null || values.get(entry.getKey()).isEmpty())
					{
						// The message names the first attribute key that failed.
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
				        messageBox.setText("B\u0142\u0105d");
				        
				        if(!new_control)
				        {
				        	messageBox.setMessage("Nie mo\u017cna zapisa\u0107 zmian!"+ " Nie wszystkie pola zosta\u0142y wype\u0142nione.\n\nSzczeg\u00f3\u0142y b\u0142\u0119du: "+ entry.getKey()+".");
				        }
				        else
				        {
				        	messageBox.setMessage("Nie mo\u017cna doda\u0107 zasobu!"+ " Nie wszystkie pola zosta\u0142y wype\u0142nione.\n\nSzczeg\u00f3\u0142y b\u0142\u0119du: "+ entry.getKey()+".");
				        }
				        
				        messageBox.open();
				        // Returning here keeps the dialog open and leaves the original map
				        // untouched, because only the copy was written.
				        return;
					}
				}
				// This point is reached only when every field is non-empty.
				ManageZasobyWindow.this.values.putAll(values);
				
				// This key is always present: new controls get it pre-filled, and the save loop
				// writes every Combo key.
				if(values.get("default").matches("true"))
				{
					// When editing, cntrl is skipped, so only the other controls lose the flag.
					// For a new control, cntrl is null and the control is not added yet, so every
					// existing control is cleared.
					deselect_default(Resources.MainDirectory);
				}
				
				if(values.get("defaultturn").matches("true"))
				{
					deselect_defaultturn(Resources.MainDirectory);
				}
				
				if(new_control)
				{
					// Target directory: the tree selection, or the main directory if nothing is
					// selected; a selected control is replaced by its parent.
					Element parent_dir = WidokKatalogi.selected;
					
					if(parent_dir == null)
						parent_dir = Resources.MainDirectory;
					
					if(!parent_dir.getClass().equals(Directory.class))
					{
						parent_dir = parent_dir.getParent();
					}							
					
					// The cast relies on a non-directory element's parent being a Directory.
					Control ctrl = Resources.addResource(values, (Directory) parent_dir);
					
					// The new row shows the name, the display name of the type and Tak/Nie for
					// default. IDs and rIDs link the row and the control in both directions.
					TableItem item = new TableItem(WidokZasoby.list, SWT.NONE);
					
					item.setText(0, ctrl.getValue("name"));
					
					if(ctrl.getValue("systype") != null)
					{
						// type_naming maps the systype key to its display name.
						item.setText(1, Resources.type_naming.get(ctrl.getValue("systype")));
					}
					else
					{
						item.setText(1, "");
					}
					
					if(ctrl.getValue("default").matches("true"))
					{
						item.setText(2, "Tak");
					}
					else
					{
						item.setText(2, "Nie");
					}
					
					WidokZasoby.IDs.put(item, ctrl);
					WidokZasoby.rIDs.put(ctrl, item);
				}
				else
				{
					// When editing, the control needs no table row here; the icon values are only
					// printed to standard output.
					System.out.println("VALUES: "+values.get("icon1")+", "+values.get("icon2"));
				}
				
				// The list is refreshed for the directory selected in the tree, resolved as for a new
				// control: nothing selected means the main directory, a control means its directory.
				Element shown = WidokKatalogi.selected == null ? Resources.MainDirectory : WidokKatalogi.selected;
				WidokZasoby.refresh((Directory) (shown.getClass().equals(Directory.class) ? shown : shown.getParent()));
				
				// The parent is re-enabled before closing. shellClosed does this again, which has
				// no further effect.
				shell.getParent().setEnabled(true);
				shell.close();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});
		
		Button Bcancel = new Button(comp_tb, SWT.PUSH);
		Bcancel.setText("Anuluj");
		Bcancel.setLayoutData(rw_button_xx);
		Bcancel.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Cancel reads no widget, so values and the control stay as they were.
				shell.getParent().setEnabled(true);
				shell.close();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});
		
		shell.addShellListener(new ShellListener() {	
			@Override
			public void shellIconified(ShellEvent arg0) {}
			@Override
			public void shellDeiconified(ShellEvent arg0) {}
			@Override
			public void shellDeactivated(ShellEvent arg0) {}
			@Override
			public void shellClosed(ShellEvent arg0) {
				// This covers closing with the window's close button, which bypasses both button
				// handlers.
				shell.getParent().setEnabled(true);
			}
			@Override
			public void shellActivated(ShellEvent arg0) {}
		});
		
		shell.pack();
		// Centers the dialog on the main window. For example, a main window 1000 wide at x=100 and
		// a dialog 400 wide give x = (1000-400)/2+100 = 400.
		shell.setLocation((WPDEditor.shell.getBounds().width - shell.getBounds().width)/2+WPDEditor.shell.getBounds().x,
			(WPDEditor.shell.getBounds().height - shell.getBounds().height)/2+WPDEditor.shell.getBounds().y);
		shell.open();
	}
	
	/**
	 * Walks the directory tree recursively and sets default to "false" on every non-directory
	 * element except cntrl. The check uses reference identity and an exact class match, so a
	 * subclass of Directory would be treated as a control.
	 */
	public static void deselect_default(Directory dir)
	{
		for(Iterator<Element> itre = dir.list.iterator(); itre.hasNext();)
		{
			Element el = itre.next();
			
			if(!el.getClass().equals(Directory.class))
			{
				if(el != cntrl)
				{
					el.setValue("default", "false");
				}
			}
			else
			{
				deselect_default((Directory) el);
			}
		}
	}
	
	/**
	 * The same walk as deselect_default, applied to the defaultturn flag.
	 */
	public static void deselect_defaultturn(Directory dir)
	{
		for(Iterator<Element> itre = dir.list.iterator(); itre.hasNext();)
		{
			Element el = itre.next();
			
			if(!el.getClass().equals(Directory.class))
			{
				if(el != cntrl)
				{
					el.setValue("defaultturn", "false");
				}
			}
			else
			{
				deselect_defaultturn((Directory) el);
			}
		}
	}
}
