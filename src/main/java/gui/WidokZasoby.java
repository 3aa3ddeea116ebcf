/*
 * Shows the non-folder resources of one directory as rows of an SWT table and gives buttons to
 * create, edit, delete, copy, cut and paste them. Each row carries a name, system name, type
 * label, two yes/no default flags and a drawn icon. All state is static: the table, a pair of maps
 * linking each row to its element and back, and a clipboard list with a copy-or-move flag. The
 * constructor must run first, because it builds the table and resets those maps before refresh
 * fills rows or rem_ctrl drops one. The same row-building steps appear in refresh and in both
 * paste branches, so a change to the columns needs all three updated.
 */
package gui;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import resources.Control;
import resources.Directory;
import resources.Element;

/**
 * Widgets and maps are static, so every instance and both static methods share one table; building
 * a second view replaces the table reference and empties the maps.
 */
public class WidokZasoby
{
	/**
	 * Null until the constructor runs, so refresh or rem_ctrl called earlier throws
	 * NullPointerException.
	 */
	public static Table list;
	public enum TypeEN{ 
		None, Int, Long, Text, TextMulti, ComboKey, Combo, Date 
	}
	
	/**
	 * Their count sets how many columns the constructor creates, and align_l is read with the same
	 * index, so it needs at least as many entries.
	 */
	public static String[] titles_l={"Nazwa", "Zasób", "Rodzaj", "Domyślny (klik)", "Domyslny (obrót)"};
	public static int[] align_l={	
		SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT 
	};
	public static TypeEN[] types_l={
		TypeEN.Text, TypeEN.Text, TypeEN.Text, TypeEN.Text, TypeEN.Text 
	};
	public static boolean[] enabled_edit={true};
	public static boolean[] enabled_add={true};
	public static String[] def_values_l={""};
	/**
	 * Set only by the resize handler: the table's width less both borders and four more pixels.
	 */
	public static int width;
	
	public static LinkedHashMap<Integer, Long> typef_lst;	
	public static Combo typef;
	public static Text idf;
	public static Button add;
	public static NumberFormat formatter;		
	/**
	 * Finds the element behind a selected row; every row creation shown here also writes the
	 * reverse entry into rIDs.
	 */
	public static LinkedHashMap<TableItem, Element> IDs;
	/**
	 * Finds an element's row so it can be disposed after a delete or replaced when a cut element
	 * is pasted.
	 */
	public static LinkedHashMap<Element, TableItem> rIDs;
	
	public static Integer CurrentPage;
	/**
	 * Holds the element objects themselves, not copies; new resources are only made when pasting
	 * in copy mode.
	 */
	public static ArrayList<Element> ResCB;
	/**
	 * True after Kopiuj and false after Wytnij; it decides whether paste creates new resources or
	 * moves the held ones.
	 */
	public static boolean isCopy;
	/**
	 * Drawn icon size in pixels; each row image is 4 pixels larger, leaving a 2-pixel margin on
	 * every side.
	 */
	private static int icon_size=40;		
	
	public WidokZasoby(final Composite comp)
	{		
		// Resets the shared state on every construction, so rows and clipboard entries from an
		// earlier view are forgotten.
		IDs=new LinkedHashMap<TableItem, Element>();
		rIDs=new LinkedHashMap<Element, TableItem>();
		ResCB=new ArrayList<Element>();
		CurrentPage=null;
		isCopy=false;
		
		GridData gd_listx=new GridData();
		gd_listx.heightHint=1040;
		gd_listx.grabExcessVerticalSpace=true;			
		gd_listx.grabExcessHorizontalSpace=true;
		gd_listx.widthHint=1808;
		
		// MULTI lets several rows be selected, which delete, copy and cut all loop over;
		// FULL_SELECTION lets a click anywhere in a row select it.
		list = new Table(comp, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.RADIO | SWT.MULTI);
		list.setHeaderVisible(true);
		list.setLinesVisible(true);
		list.setFont(WPDEditor.font);
		list.setLayoutData(gd_listx);
		list.setBackground(new Color(Display.getCurrent(),214,214,214));
		
		for(int i=0;i<titles_l.length;i++)
		{
			TableColumn column=new TableColumn(list, SWT.NONE);
			column.setText(titles_l[i]);
			column.setAlignment(align_l[i]);
		}
		// The last column is sized again in the resize handler.
		list.getColumn(0).setWidth(200);
		list.getColumn(1).setWidth(200);
		list.getColumn(2).setWidth(128);
		list.getColumn(3).setWidth(128);
		list.getColumn(4).setWidth(128);
				
		list.addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				// Example: a table 1000 pixels wide with 1-pixel borders gives 1000-2-4=994; the
				// other columns at their starting widths sum to 656, so the last gets
				// 994-656-20=318.
				width=list.getSize().x-2*list.getBorderWidth()-4;
				int w=0;
				for(int i=0;i<list.getColumnCount();i++)
				{
					if(i!=list.getColumnCount()-1)
						w+=list.getColumn(i).getWidth();
				}
				list.getColumn(list.getColumnCount()-1).setWidth(width-w-20);
			}
		});
		
		list.addListener(SWT.MeasureItem, new Listener(){
			@Override
			public void handleEvent(Event event){	
				// Fixes every row at 24 pixels high, whatever the font or image.
				event.height=24;
			}			
		});
		
		list.addListener(SWT.MouseDoubleClick, new Listener(){				
			@Override
			public void handleEvent(Event event){
				// With nothing selected the double-click is ignored; otherwise only the first
				// selected row is opened.
				if(WidokZasoby.list.getSelectionCount()==0)
					return;
				Element el=IDs.get(WidokZasoby.list.getSelection()[0]);					
				// The cast expects the row's element to be a Control; it is passed with no type
				// key, the reverse of the create menu, which passes no element and a type key.
				new ManageZasobyWindow((Control)el, null);
				System.out.println("VALUES: "+el.getValue("img1")+", "+el.getValue("img2"));
			}			
		});				
		
		list.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}
			@Override
			public void widgetSelected(SelectionEvent event)
			{}		
		});
		
		GridData gd_compxx=new GridData();
		gd_compxx.grabExcessHorizontalSpace=true;
		gd_compxx.widthHint=1808;
		RowData rw_button_xx=new RowData();
		rw_button_xx.height=32;
		rw_button_xx.width=94;
		RowData rw_button_small_xx=new RowData();
		rw_button_small_xx.height=32;
		rw_button_small_xx.width=45;
		
		Composite comp_tb=new Composite(comp, SWT.NONE);
		comp_tb.setLayout(new RowLayout());
		comp_tb.setLayoutData(gd_compxx);
		
		add=new Button(comp_tb, SWT.NONE);
		add.setText("Utwórz");
		add.setToolTipText("Dodaj zasób");
		add.setImage(new Image(Display.getCurrent(),"Images/nowy_zasob.png"));
		add.setLayoutData(rw_button_xx);
		add.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{				
				// A new popup menu is built on each click; each of its eight items opens the
				// resource window with no element and a key naming the kind of resource to create.
				Menu menu=new Menu(WPDEditor.shell, SWT.POP_UP);
                MenuItem item1=new MenuItem(menu, SWT.PUSH);
                item1.setText("Wyjście");
                item1.setImage(new Image(Display.getCurrent(),"Images/output.png"));
                MenuItem item2=new MenuItem(menu, SWT.PUSH);
                item2.setText("Roleta");
                item2.setImage(new Image(Display.getCurrent(),"Images/blind.png"));
                MenuItem item3=new MenuItem(menu, SWT.PUSH);
                item3.setText("Partycja");
                item3.setImage(new Image(Display.getCurrent(),"Images/partition.png"));
                MenuItem item4=new MenuItem(menu, SWT.PUSH);
                item4.setText("Ściemniacz");
                item4.setImage(new Image(Display.getCurrent(),"Images/dimmer.png"));
                MenuItem item5=new MenuItem(menu, SWT.PUSH);
                item5.setText("RGB");
                item5.setImage(new Image(Display.getCurrent(),"Images/rgb.png"));
                MenuItem item6=new MenuItem(menu, SWT.PUSH);
                item6.setText("Termostat");
                item6.setImage(new Image(Display.getCurrent(),"Images/thermostate.png"));
                MenuItem item7=new MenuItem(menu, SWT.PUSH);
                item7.setText("Logika");
                item7.setImage(new Image(Display.getCurrent(),"Images/logic.png"));
                MenuItem item8=new MenuItem(menu, SWT.PUSH);
                item8.setText("Sensor");
                item8.setImage(new Image(Display.getCurrent(),"Images/sensor.png"));
                
                item1.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "output");
					}                    	
                });
                item2.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "blind");
					}                    	
                });
                item3.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "partition");
					}                    	
                });
                item4.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "dimmer");
					}                    	
                });
                item5.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "rgb");
					}                    	
                });
                item6.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "thermostate");
					}                    	
                });
                item7.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "logic");
					}                    	
                });
                item8.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event e) {
						new ManageZasobyWindow(null, "sensor");
					}                    	
                });
                // Once the menu hides, and after any choice in it has been handled, it goes with
                // its icons.
                menu.addListener(SWT.Hide, new Listener() {
					@Override
					public void handleEvent(Event e) {
						WPDEditor.display.asyncExec(new Runnable() {
							@Override
							public void run() {
								for(MenuItem item : menu.getItems())
									item.getImage().dispose();
								menu.dispose();
							}
						});
					}
                });
                
                // The event position is relative to the button, so it is converted to display
                // coordinates, which setLocation expects.
                Point p=add.toDisplay(new Point(event.x, event.y));
                menu.setLocation(p.x, p.y);                
                menu.setVisible(true);
			}			
		});
		
		final Button edit=new Button(comp_tb, SWT.NONE);
		edit.setText("Edytuj");
		edit.setToolTipText("Edytuj wybrany zasób");
		edit.setImage(new Image(Display.getCurrent(),"Images/edytuj_zasob.png"));
		edit.setLayoutData(rw_button_xx);
		edit.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// Only the first selected row is edited; with no selection nothing happens.
				if(list.getSelectionCount()>0)
				{
					Element el=IDs.get(list.getSelection()[0]);
					// String.matches must match the whole type string, and these patterns hold no
					// special characters, so this is an exact comparison; an element of any other
					// type opens nothing.
					if(el.getType().matches("Kontrolka"))
					{
						new ManageZasobyWindow((Control)el, null);
					}
					else if(el.getType().matches("Folder"))
					{
						new ManageStronyWindow((Directory)el);
					}			
				}
			}
		});
		
		Button del=new Button(comp_tb, SWT.NONE);
		del.setText("Usuń");
		del.setToolTipText("Usuń wybrany zasób");
		del.setImage(new Image(Display.getCurrent(),"Images/usun_zasob.png"));
		del.setLayoutData(rw_button_xx);
		del.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				if(list.getSelectionCount()>0)
				{
					// Only a YES answer removes anything; any other choice leaves resources and
					// rows as they were.
					MessageBox messageBox=new MessageBox(WPDEditor.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				    messageBox.setText("Usuwanie");
				    messageBox.setMessage("Czy napewno chcesz usunąć wybrane strony i wszystkie znajdujące się na nich kontrolki?");
				    int choiceID=messageBox.open();
				    switch (choiceID) {
				      case SWT.YES:
							// The selection is read into an array before the loop, so disposing
							// rows inside it does not change which items are visited.
							int selc=list.getSelectionCount();
							TableItem[] ti=list.getSelection();
							for(int i=0;i<selc;i++)
							{
								// The element that removeResource returns is passed to rem_ctrl,
								// which disposes its row; the row's dispose listener then frees
								// its icon.
								Element el=Resources.removeResource(IDs.get(ti[i]));
								rem_ctrl(el);
							}				      
				        break;				      
				    }
				}
			}
		});
		
		Button copy=new Button(comp_tb, SWT.NONE);
		copy.setText("Kopiuj");
		copy.setToolTipText("Kopiuj zaznaczone zasoby do schowka");
		copy.setImage(new Image(Display.getCurrent(),"Images/kopiuj_zasob.png"));
		copy.setLayoutData(rw_button_xx);
		copy.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				if(list.getSelectionCount()>0)
				{
					// Replaces any earlier clipboard contents; with no selection the clipboard
					// keeps what it had.
					ResCB.clear();
					int selc=list.getSelectionCount();
					TableItem[] ti=list.getSelection();
					for(int i=0;i<selc;i++)
					{
						ResCB.add(IDs.get(ti[i]));
					}
					// Copy mode: paste will create new resources and leave these elements where
					// they are.
					isCopy=true;					
				}
			}			
		});
		Button cut=new Button(comp_tb, SWT.NONE);
		cut.setText("Wytnij");
		cut.setToolTipText("Wytnij zaznaczone zasoby do schowka");
		cut.setImage(new Image(Display.getCurrent(),"Images/wytnij_zasob.png"));
		cut.setLayoutData(rw_button_xx);
		cut.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				if(list.getSelectionCount()>0)
				{
					// Same filling as Kopiuj; only the flag set below differs.
					ResCB.clear();
					int selc=list.getSelectionCount();
					TableItem[] ti=list.getSelection();
					for(int i=0;i<selc;i++)
					{
						ResCB.add(IDs.get(ti[i]));
					}
					// Move mode: paste will take the held elements out of their current directory.
					isCopy=false;
				}
			}			
		});
		
		Button paste=new Button(comp_tb, SWT.NONE);
		paste.setText("Wklej");
		paste.setToolTipText("Wklej zasoby ze schowka do bierzącego katalogu");
		paste.setImage(new Image(Display.getCurrent(),"Images/wklej_zasob.png"));
		paste.setLayoutData(rw_button_xx);
		paste.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// An empty clipboard makes paste do nothing; paste itself does not clear the
				// clipboard, so the same elements can be pasted more than once.
				if(ResCB.size()>0)
				{
					if(isCopy)
					{
						Iterator<Element> itre=ResCB.iterator();
						while(itre.hasNext())
						{
							// The target is the directory selected in the folder view, or the main
							// directory when none is; the cast expects that selection to be a
							// Directory, and it is read again for each element.
							Directory parent_dir=(Directory)WidokKatalogi.selected;
							if(parent_dir==null)
								parent_dir=Resources.MainDirectory;
							Element el=itre.next();
							// The value map is cloned so the new resource gets its own map;
							// LinkedHashMap.clone is shallow, so keys and values themselves are
							// shared.
							Control ctrl=Resources.addResource((LinkedHashMap)el.getValues().clone(), parent_dir);
							TableItem item=new TableItem(list, SWT.NONE);
							// Name and system name come from the new Control, while the flags and
							// icon below are read from the source element, whose values were just
							// cloned into it.
							item.setText(0, ctrl.getValue("name"));
							item.setText(1, ctrl.getValue("sysname"));
							
							if(Resources.type_naming.get(ctrl.getValue("systype"))!=null)
								item.setText(2,Resources.type_naming.get(ctrl.getValue("systype")));
							else
								item.setText(2,"");
							
							// Tak only when the value is present and exactly "true"; a missing
							// value, "TRUE" or anything else gives Nie.
							if(el.getValue("default")!=null&&el.getValue("default").matches("true"))
								item.setText(3, "Tak");
							else
								item.setText(3, "Nie");
							
							if(el.getValue("defaultturn")!=null&&el.getValue("defaultturn").matches("true"))
								item.setText(4, "Tak");
							else
								item.setText(4, "Nie");
							
							String tmp_path=new File(".").getAbsolutePath();
							// Example: with the working directory /work, getAbsolutePath gives
							// /work/., cutting two characters leaves /work, and the file sought is
							// /work/img/shape/ followed by the element's first icon name and .png.
							String tmp_file=tmp_path.substring(0, tmp_path.length()-2)+"/img/shape/"+el.getIcons()[0]+".png";
							// The fallback is loaded first and swapped out only when the shape
							// file exists, so each row gets an icon; only the first of the
							// element's icons is tried.
							Image tmp_img=new Image(Display.getCurrent(), tmp_path.substring(0, tmp_path.length()-2)+"/img/unknown-color.png");
							if(new File(tmp_file).exists())
							{
								tmp_img.dispose();
								tmp_img=new Image(Display.getCurrent(), tmp_file);
							}
							
							// The chosen image is scaled to 40 by 40 and drawn at 2,2 on a 44 by
							// 44 square filled with the row's background; the GC and source image
							// are freed right after, and only this composite stays, owned by the
							// row.
							Image img=new Image(Display.getCurrent(), icon_size+4, icon_size+4);
							GC gc=new GC(img);
							gc.setBackground(item.getBackground());
							gc.fillRectangle(img.getBounds());
							gc.setAntialias(SWT.ON);
							gc.drawImage(tmp_img, 0, 0, tmp_img.getImageData().width, tmp_img.getImageData().height, 2, 2, icon_size, icon_size);
							gc.dispose();
							tmp_img.dispose();
							
							item.setImage(img);
							// The row's own image goes with the row, whether it is removed, deleted or rebuilt.
							item.addListener(SWT.Dispose, new Listener(){
								@Override
								public void handleEvent(Event event){
									img.dispose();
								}
							});
							
							// Both maps get the new row, so later edits, deletes and moves can
							// find it from either side.
							IDs.put(item, ctrl);
							rIDs.put(ctrl, item);
						}
					}
					else
					{
						Iterator<Element> itre=ResCB.iterator();
						while(itre.hasNext())
						{
							Directory parent_dir=(Directory)WidokKatalogi.selected;
							if(parent_dir==null)
								parent_dir=Resources.MainDirectory;
							Element el=itre.next();
							// The element is taken out of its old place, added to the target and
							// given the new parent, so it moves rather than being duplicated.
							parent_dir.add(Resources.removeResource(el));
							el.setParent(parent_dir);
							// The element's earlier row is disposed, which also frees its icon,
							// before its new row is added.
							if(rIDs.containsKey(el))
							{
								rIDs.get(el).dispose();
							}
							
							// Built like the copy-mode row, but every value and the icon come from
							// the moved element itself.
							TableItem item=new TableItem(list, SWT.NONE);
							item.setText(0, el.getValue("name"));
							item.setText(1, el.getValue("sysname"));
							
							if(Resources.type_naming.get(el.getValue("systype"))!=null)
								item.setText(2,Resources.type_naming.get(el.getValue("systype")));
							else
								item.setText(2,"");
							
							if(el.getValue("default")!=null&&el.getValue("default").matches("true"))
								item.setText(3, "Tak");
							else
								item.setText(3, "Nie");
							
							if(el.getValue("defaultturn")!=null&&el.getValue("defaultturn").matches("true"))
								item.setText(4, "Tak");
							else
								item.setText(4, "Nie");
							
							String tmp_path=new File(".").getAbsolutePath();
							String tmp_file=tmp_path.substring(0, tmp_path.length()-2)+"/img/shape/"+el.getIcons()[0]+".png";
							Image tmp_img=new Image(Display.getCurrent(), tmp_path.substring(0, tmp_path.length()-2)+"/img/unknown-color.png");
							if(new File(tmp_file).exists())
							{
								tmp_img.dispose();
								tmp_img=new Image(Display.getCurrent(), tmp_file);
							}
							
							Image img=new Image(Display.getCurrent(), icon_size+4, icon_size+4);
							GC gc=new GC(img);
							gc.setBackground(item.getBackground());
							gc.fillRectangle(img.getBounds());
							gc.setAntialias(SWT.ON);
							gc.drawImage(tmp_img, 0, 0, tmp_img.getImageData().width, tmp_img.getImageData().height, 2, 2, icon_size, icon_size);
							gc.dispose();
							tmp_img.dispose();
							
							item.setImage(img);
							// The row's own image goes with the row, whether it is removed, deleted or rebuilt.
							item.addListener(SWT.Dispose, new Listener(){
								@Override
								public void handleEvent(Event event){
									img.dispose();
								}
							});
							
							// rIDs.put overwrites the element's earlier row with this new one.
							IDs.put(item, el);
							rIDs.put(el, item);
						}
					}
				}
			}			
		});		
	}
	
	public static void rem_ctrl(Element elem)
	{
		// The element must have a row in rIDs; otherwise get returns null and dispose throws
		// NullPointerException. Disposing fires the row's dispose listener, so its icon is freed
		// too.
		rIDs.get(elem).dispose();
	}
	
	public static void refresh(Directory dir)
	{
		// removeAll disposes every row and fires each row's dispose listener, so the old icons are
		// freed before new rows are made.
		list.removeAll();
		// Rows follow the order of the directory's own list.
		Iterator<Element> itre=dir.list.iterator();
		while(itre.hasNext())
		{
			Element el=itre.next();
			// Only elements whose class is exactly Directory are skipped; every other element gets
			// a row.
			if(!el.getClass().equals(Directory.class))
			{
				TableItem item=new TableItem(WidokZasoby.list, SWT.NONE);
				
				// In this view the name is indented by four spaces.
				item.setText(0, "    "+el.getValue("name"));
				item.setText(1, el.getValue("sysname"));
				
				// An unknown or missing systype has no label, and the type column is left empty.
				if(Resources.type_naming.get(el.getValue("systype"))!=null)
					item.setText(2,Resources.type_naming.get(el.getValue("systype")));
				else
					item.setText(2,"");
				
				if(el.getValue("default")!=null&&el.getValue("default").matches("true"))
					item.setText(3, "Tak");
				else
					item.setText(3, "Nie");
				
				if(el.getValue("defaultturn")!=null&&el.getValue("defaultturn").matches("true"))
					item.setText(4, "Tak");
				else
					item.setText(4, "Nie");
				
				// working directory path without its trailing "/."
				String tmp_path=new File(".").getAbsolutePath();
				String tmp_file=tmp_path.substring(0, tmp_path.length()-2)+"/img/shape/"+el.getIcons()[0]+".png";
				// The fallback is loaded before the shape file is checked, so a missing shape
				// still leaves an icon to draw.
				Image tmp_img=new Image(Display.getCurrent(), tmp_path.substring(0, tmp_path.length()-2)+"/img/unknown-color.png");
				File file=new File(tmp_file);											
				if(file.exists())
				{
					tmp_img.dispose();
					tmp_img=new Image(Display.getCurrent(), tmp_file);
				}
									
				Image img=new Image(Display.getCurrent(), icon_size+4, icon_size+4);
				GC gc=new GC(img);
				gc.setBackground(item.getBackground());
				gc.fillRectangle(img.getBounds());
				gc.setAntialias(SWT.ON);
				// The source is read at its full size and scaled into the 40-pixel area, so icons
				// of any size end up the same size.
				gc.drawImage(tmp_img, 0, 0, tmp_img.getImageData().width, tmp_img.getImageData().height, 2, 2, icon_size, icon_size);
				gc.dispose();
				tmp_img.dispose();
				
				item.setImage(img);
				// The row's own image goes with the row, whether it is removed, deleted or rebuilt.
				item.addListener(SWT.Dispose, new Listener(){
					@Override
					public void handleEvent(Event event){
						img.dispose();
					}
				});
				
				// Both maps gain the row so edit, delete and cut-and-paste can find it either way.
				IDs.put(item, el);
				rIDs.put(el, item);
			}
		}
	}
}
