/*
 * Builds a dialog that either edits an existing Directory or creates a new one in the directory
 * tree view. It adds one input row per entry of the element's type map: a text field for Text, Int
 * and Long, and an image picker for ImageFileLoad. Save copies every field into a temporary map
 * and stops at the first empty one. Otherwise it merges the map into values, then either adds a
 * directory through Resources and inserts a matching tree row, or renames the edited row. The main
 * window stays disabled while the dialog is open and is enabled again on save, cancel or close.
 */
package gui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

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
import org.eclipse.swt.widgets.TreeItem;

import resources.Directory;
import resources.Element;

public class ManageStronyWindow
{
	public Shell shell;
	/**
	 * Keyed by attribute key; the save handler casts each entry to ManText or ManImageFile by the
	 * same type switch used to create it, so both switches must stay in step.
	 */
	public LinkedHashMap<String, ManField> HMFields = new LinkedHashMap<String, ManField>();
	public LinkedHashMap<Integer, LinkedHashMap<Long, String>> ComboData = new LinkedHashMap<Integer, LinkedHashMap<Long, String>>();
	public LinkedHashMap<Integer, Long> ComboSelected = new LinkedHashMap<Integer, Long>();
	private LinkedHashMap<String, String> values;
	private LinkedHashMap<String, String> attr_titles;
	private LinkedHashMap<String, Element.TypeEN> attr_types;
	private LinkedHashMap<String, Boolean> enables;
	/**
	 * Decides the button label, the error text, and whether saving adds a new directory or renames
	 * an existing tree row.
	 */
	private boolean new_directory = false;
	public ManageStronyWindow(Directory element)
	{
		// Disables the main window so only this dialog takes input; the save, cancel and close
		// handlers all enable it again.
		WPDEditor.shell.setEnabled(false);
		shell = new Shell(WPDEditor.shell);
		// Keeps the original argument, because element is reassigned below when creating; the save
		// handler renames the tree row of edited.
		final Directory edited = element;
		
		if(element != null)
		{
			shell.setText("Edycja istniejącej strony");
		}
		else
		{
			shell.setText("Tworzenie nowej strony");
		}
		
		shell.setMinimumSize(400, -1);
		
		// Three columns: gd2 spans two and gd3 spans all three, so the button bar gets a row of
		// its own.
		GridLayout sh_gl = new GridLayout();
		{
			sh_gl.numColumns = 3;
		}
		shell.setLayout(sh_gl);
		
		GridData gd = new GridData();
		{
			gd.horizontalAlignment = SWT.FILL;
			gd.widthHint = 110;
		}
		GridData gd2 = new GridData();
		{
			gd2.horizontalAlignment = SWT.FILL;
			gd2.grabExcessHorizontalSpace = true;
			gd2.horizontalSpan = 2;
		}
		GridData gd3 = new GridData();
		{
			gd3.horizontalAlignment = SWT.FILL;
			gd3.grabExcessHorizontalSpace = true;
			gd3.horizontalSpan = 3;
		}
		GridData gd4 = new GridData();
		{
			gd4.horizontalAlignment = SWT.FILL;
			gd4.grabExcessHorizontalSpace = true;
			gd4.horizontalSpan = 3;
			gd4.widthHint = 200;
		}
		
		if(element != null)
		{
			new_directory = false;
			// values is whatever getValues returns; a successful save writes the checked fields
			// into it with putAll.
			values = element.getValues();
			attr_titles = element.getLabels();
			attr_types = element.getVTypes();
			enables = element.getEnables();
		}
		else
		{
			// A fresh Directory over an empty map is made only to read its labels, types and
			// enable flags; saving hands a filled copy to Resources.addDir rather than this
			// object.
			new_directory = true;
			values = new LinkedHashMap<String, String>();
			element = new Directory(values);
			attr_titles = element.getLabels();
			attr_types = element.getVTypes();
			enables = element.getEnables();
		}
		
		// Rows appear in the iteration order of attr_types; a type other than the four handled
		// cases gets no field.
		for(Iterator<Map.Entry<String, Element.TypeEN>> itrat = attr_types.entrySet().iterator(); itrat.hasNext();)
		{
			final Map.Entry<String, Element.TypeEN> entry = itrat.next();
			switch(entry.getValue())
			{
				case Text:
				case Int:
				case Long:
				{
					ManText tmpf = new ManText(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false, false);
					if(values.get(entry.getKey()) != null)
						tmpf.setValue(values.get(entry.getKey()));
					HMFields.put(entry.getKey(), tmpf);
				}break;
				
				case ImageFileLoad:
				{
					ManImageFile tmpifl = new ManImageFile(shell, gd2, attr_titles.get(entry.getKey()), enables.get(entry.getKey()), false);
					// A missing value leaves the field empty.
					if(values.get(entry.getKey()) != null)
						tmpifl.setValue(values.get(entry.getKey())+".png");
					HMFields.put(entry.getKey(), tmpifl);
				}break;
			}
		}
		
		// One RowData gives both buttons the same 100 by 32 size.
		RowData rw_button_xx = new RowData();
		rw_button_xx.height = 32;
		rw_button_xx.width = 100;
		
		Composite comp_tb = new Composite(shell, SWT.NONE);
		comp_tb.setLayout(new RowLayout());
		comp_tb.setLayoutData(gd3);
		
		Button Bsave = new Button(comp_tb, SWT.PUSH);
			if(!new_directory)
				Bsave.setText("Zapisz");
			else
				Bsave.setText("Dodaj");
			Bsave.setLayoutData(rw_button_xx);
			Bsave.addSelectionListener(new SelectionListener()
				{
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0){}
		
					@Override
					public void widgetSelected(SelectionEvent arg0)
					{
						// Every field goes into a copy of values before its emptiness is checked, and
						// reaches the element's map only once every field has passed.
						LinkedHashMap<String, String> values = new LinkedHashMap<String, String>(ManageStronyWindow.this.values);
						for(Iterator<Map.Entry<String, Element.TypeEN>> itrat = attr_types.entrySet().iterator(); itrat.hasNext(); )
						{	
							Map.Entry<String, Element.TypeEN> entry = itrat.next();
							switch(entry.getValue())
							{
								case Text:
								case Int:
								case Long:
								{
									String vali = ((ManText)(HMFields.get(entry.getKey()))).getValue();
									values.put(entry.getKey(), vali);
								}break;
								
								case ImageFileLoad:
								{
									String valif = ((ManImageFile)(HMFields.get(entry.getKey()))).getValue();
									// A null picker value leaves the copied old value in place, so
									// an edit keeps its image; for a new directory the check below
									// then fails.
									if(valif != null)
									{
										values.put(entry.getKey(), valif.split("[.]")[0]);
									}
								}break;
							}
							
							// Runs for every entry right after it is filled, so the error names
							// the first empty key in type order; a key whose type has no case is
							// checked against its old value only.
							if(values.get(entry.getKey()) == null || "".equals(values.get(entry.getKey())))
							{
								MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
								messageBox.setText("Błąd");
								if(!new_directory)
									messageBox.setMessage("Nie można zapisać zmian! Nie wszystkie pola zostały wypełnione.\n\nSzczegóły błędu: "+entry.getKey()+".");
								else
									messageBox.setMessage("Nie można dodać katalogu! Nie wszystkie pola zostały wypełnione.\n\nSzczegóły błędu: "+entry.getKey()+".");
								messageBox.open();
								return;
							}
						}
						ManageStronyWindow.this.values.putAll(values);
						
						if(new_directory)
						{
							// The parent is the selected tree element, or the main directory when
							// nothing is selected; an element whose class is not exactly Directory
							// is replaced by its parent, so the new directory goes beside it.
							Element parent = WidokKatalogi.selected;
							if(parent == null)
								parent = Resources.MainDirectory;
							
							if(!parent.getClass().equals(Directory.class))
							{
								parent = parent.getParent();
							}
							
							Directory dir = Resources.addDir(values, (Directory)parent);
							TreeItem item;
							// Rows under the main directory attach to the fixed root item; any
							// other parent's row is found through rIDs.
							if(parent.equals(Resources.MainDirectory))
							{
								TreeItem parent_t = WidokKatalogi.MainDir;
								item = new TreeItem(parent_t, SWT.NONE);
							}
							else
							{
								TreeItem parent_t = WidokKatalogi.rIDs.get(parent);
								item = new TreeItem(parent_t, SWT.NONE);
							}
							item.setText(0, dir.getValue("name"));
							item.setText(1, dir.getType());
							item.setText(2, "");
							// Both maps are filled, item to directory and directory to item, so
							// later lookups such as the rename below find this row.
							WidokKatalogi.IDs.put(item, dir);
							WidokKatalogi.rIDs.put(dir, item);
						}
						else WidokKatalogi.rIDs.get(edited).setText(0, values.get("name"));
						
						// Enabled before close; the close listener enables it again, which does no
						// harm.
						shell.getParent().setEnabled(true);
						shell.close();
					}
				});
		
		Button Bcancel = new Button(comp_tb, SWT.PUSH);
			Bcancel.setText("Anuluj");
			Bcancel.setLayoutData(rw_button_xx);
			Bcancel.addSelectionListener(new SelectionListener()
				{	
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0){}
		
					@Override
					public void widgetSelected(SelectionEvent arg0)
					{
						shell.getParent().setEnabled(true);
						shell.close();
					}
				});
		
		shell.addShellListener(new ShellListener()
			{
				@Override
				public void shellActivated(ShellEvent arg0){}
	
				@Override
				public void shellClosed(ShellEvent arg0)
				{
					// Covers closing through the window frame, where neither button handler runs.
					shell.getParent().setEnabled(true);
				}
	
				@Override
				public void shellDeactivated(ShellEvent arg0){}

				@Override
				public void shellDeiconified(ShellEvent arg0){}

				@Override
				public void shellIconified(ShellEvent arg0){}
			});
		
		// Packs to preferred size, then centres on the main window: a parent at x 100 and 800 wide
		// with a 400-wide dialog gives x = (800-400)/2+100 = 300.
		shell.pack();
		shell.setLocation(
				(WPDEditor.shell.getBounds().width-shell.getBounds().width)/2+WPDEditor.shell.getBounds().x,
				(WPDEditor.shell.getBounds().height-shell.getBounds().height)/2+WPDEditor.shell.getBounds().y
				);
		shell.open();
	}	
}
