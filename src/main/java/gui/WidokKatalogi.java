/*
 * Shows the folder tree of the resource model in an SWT Tree, with buttons to create, edit,
 * delete, copy, cut and paste folders. All state is static. IDs and rIDs map tree rows to model
 * elements and back. selected holds the folder that paste targets and that WidokZasoby shows.
 * ResCB with isCopy acts as a clipboard that copy or cut fills and paste reads. The constructor
 * must run before refresh, rem_dir or list_dir, since it creates the tree, the maps and the root
 * row MainDir; that root row never gets an IDs entry, so handlers map it to
 * Resources.MainDirectory themselves.
 */
package gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import resources.Control;
import resources.Directory;
import resources.Element;

public class WidokKatalogi {
	public static Tree tree;
	
	public static enum TypeEN {
		None,Int,Long,Text,TextMulti,ComboKey,Combo,Date,FileLoad,ImageFileLoad
	};
	
	public static String [] titles_l = {"Typ zasobu","Nazwa zasobu", "Nazwa użytkowa"};
	public static int [] align_l = {SWT.LEFT,SWT.LEFT,SWT.LEFT};
	public static TypeEN [] types_l = {TypeEN.Text, TypeEN.Text, TypeEN.Text};
	
	public static boolean [] enabled_edit = {false,true,true};
	public static boolean [] enabled_add = {false,true,true};
	public static String [] def_values_l = {"","",""};
	
	/**
	 * Inner width of the tree, recomputed on each resize and used only to size the last column.
	 */
	public static int width;
	
	public static LinkedHashMap<Integer,Long> typef_lst;
	public static Combo typef;
	
	/**
	 * Maps each folder row to its model element; MainDir is not a key, so looking it up gives
	 * null.
	 */
	public static LinkedHashMap<TreeItem,Element> IDs;
	/**
	 * Reverse of IDs, used to find the row that pasted folders go under and to dispose a folder's
	 * row when it is moved or removed.
	 */
	public static LinkedHashMap<Element,TreeItem> rIDs;
	public static Button add;
	
	/**
	 * Clipboard filled by copy or cut; each copy or cut replaces its contents, and paste does not
	 * clear it.
	 */
	public static ArrayList<Element> ResCB;
	/**
	 * True when ResCB was filled by copy, false when filled by cut; paste clones in the first case
	 * and moves in the second.
	 */
	public static boolean isCopy;
	/**
	 * Folder that paste targets; set from the clicked row and reset to Resources.MainDirectory
	 * after delete and refresh.
	 */
	public static Element selected;
	public static TreeItem MainDir;
	
	/**
	 * The tree and toolbar get GridData layout data, so comp is expected to use a GridLayout.
	 */
	public WidokKatalogi(Composite comp){
		IDs = new LinkedHashMap<TreeItem, Element>();
		rIDs = new LinkedHashMap<Element, TreeItem>();
		ResCB = new ArrayList<Element>();

		GridData gd_listx = new GridData();
		gd_listx.heightHint = 1040;
		gd_listx.grabExcessVerticalSpace = true;
		gd_listx.grabExcessHorizontalSpace = true;
		gd_listx.widthHint = 1808;

		// Starts with the root folder as the paste target, matching the root row created below.
		selected = Resources.MainDirectory;
		
		tree = new Tree(comp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		tree.setFont(WPDEditor.font);
		tree.setLayoutData(gd_listx);
		tree.setBackground(new Color(Display.getCurrent(), 214, 214, 214));

		tree.addMouseListener(new MouseListener(){
			@Override
			public void mouseUp(MouseEvent event) {	}
			@Override
			public void mouseDown(MouseEvent event) { }
			@Override
			public void mouseDoubleClick(MouseEvent event) {
				// Only the first selected row is used; a row with no IDs entry, such as the root,
				// opens nothing.
				if (tree.getSelectionCount() == 0) return;
				Element el = IDs.get(tree.getSelection()[0]);
				if (el!=null)
					new ManageStronyWindow((Directory) el);
			}
		});
		
		tree.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tree.getSelection().length > 0){
					selected = IDs.get(tree.getSelection()[0]);
					// The root row has no IDs entry, so it is mapped to the root folder here
					// before WidokZasoby is refreshed.
					if (tree.getSelection()[0] == MainDir){
						selected = Resources.MainDirectory;
					}
					if (selected != null) WidokZasoby.refresh((Directory) selected);
				}
			}});
		
		TreeColumn column1 = new  TreeColumn(tree, SWT.LEFT);
	    column1.setText("Nazwa");
	    column1.setWidth(300);

	    tree.addControlListener( new  ControlAdapter()  {
	    		public void controlResized(ControlEvent e) {
	    			width = tree.getSize().x - 2 * tree.getBorderWidth() - 4;
	    			int w=0;
	    			for(int i=0; i < tree.getColumnCount();i++){
	    				if (i!=tree.getColumnCount()-1)
	    					w += tree.getColumn(i).getWidth();
	    			}
	    			// Example: a tree 800 pixels wide with a 1-pixel border gives width 794; with
	    			// only the Nazwa column, w stays 0 and that column is set to 774.
	    			tree.getColumn(tree.getColumnCount()-1).setWidth(width - w - 20); 
	    		} 
	    });
		MainDir = new TreeItem(tree, SWT.NONE);
		MainDir.setText(0, "Główny");
		
		GridData gd_compxx = new GridData();
		gd_compxx.grabExcessHorizontalSpace = true;
		gd_compxx.widthHint = 1808;
		
		RowData rw_button_xx = new RowData();
		rw_button_xx.height = 32;
		rw_button_xx.width = 100;

		RowData rw_button_small_xx = new RowData();
		rw_button_small_xx.height = 32;
		rw_button_small_xx.width = 45;
		
		Composite comp_tb = new Composite(comp, SWT.NONE);
		comp_tb.setLayout(new RowLayout());
		comp_tb.setLayoutData(gd_compxx);

		add = new Button(comp_tb, SWT.NONE);
		add.setText("Utwórz");

		add.setToolTipText("Dodaj katalog");
		add.setImage(new Image(Display.getCurrent(),"Images/nowy_katalog.png"));
		
		add.setLayoutData(rw_button_xx);
		add.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {	}
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Opens ManageStronyWindow with no folder, unlike double-click and edit, which
				// pass the selected one.
				new ManageStronyWindow(null);
			}
		});
		
		Button edit = new Button(comp_tb, SWT.NONE);
		edit.setText("Edytuj");

		edit.setToolTipText("Edytuj wybrany katalog");
		edit.setImage(new Image(Display.getCurrent(),"Images/edytuj_katalog.png"));

		
		edit.setLayoutData(rw_button_xx);
		edit.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) { }
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tree.getSelectionCount() > 0){
					Element el = IDs.get(tree.getSelection()[0]);
					if (el!=null){
						// String.matches needs the whole type to match, so Kontrolka rows open
						// ManageZasobyWindow and Folder rows open ManageStronyWindow; any other
						// type does nothing.
						if (el.getType().matches("Kontrolka"))
							new ManageZasobyWindow((Control) el, null);
						else if (el.getType().matches("Folder"))
							new ManageStronyWindow((Directory) el);
					}
				}
			
			}
		});
		
		Button del = new Button(comp_tb, SWT.NONE);
		del.setText("Usuń");

		del.setToolTipText("Usuń wybrany katalog");
		del.setImage(new Image(Display.getCurrent(),"Images/usun_katalog.png"));

		del.setLayoutData(rw_button_xx);
		del.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {	}
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tree.getSelectionCount() > 0){
					// If the first selected row is the root, the whole delete stops before the
					// question is asked.
					if (tree.getSelection()[0] == MainDir) return;
					MessageBox messageBox = new MessageBox(WPDEditor.shell,SWT.YES | SWT.NO|SWT.ICON_QUESTION);
		    		messageBox.setText("Usuwanie");
		    		messageBox.setMessage("Czy napewno chcesz usunąć wybrane kontrolki?");
		    		int choiceID = messageBox.open();
		    		switch (choiceID) {
		    		case SWT.YES: 
		    			int selc = tree.getSelectionCount();
		    			TreeItem [] ti = tree.getSelection();
		    			// Every selected row is handled, not only the first; the root row is
		    			// skipped when it appears later in the selection.
		    			for (int i=0; i < selc; i++){
		    				if (ti[i] == MainDir) continue;
		    				// removeResource returns the removed element; rem_dir then disposes
		    				// its rows in this tree and in WidokZasoby, recursing into subfolders.
		    				Element el = Resources.removeResource(IDs.get(ti[i]));
		    				if (!el.equals(Resources.MainDirectory))
		    					rem_dir(el);
		    			}
		    			tree.deselectAll();
		    			// The paste target goes back to the root because the selected folder may
		    			// have just been removed.
		    			selected = Resources.MainDirectory;
		    			break;
		    		}
				}
			}
		});

		Button copy = new Button(comp_tb, SWT.NONE);
		copy.setText("Kopiuj");
		copy.setToolTipText("Kopiuj zaznaczony katalog do schowka");
		copy.setImage(new Image(Display.getCurrent(),"Images/kopiuj_katalog.png"));
		copy.setLayoutData(rw_button_xx);
		copy.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {	}
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tree.getSelectionCount() > 0){
					int selc = tree.getSelectionCount();
	    			TreeItem [] ti = tree.getSelection();
	    			// The previous clipboard is dropped first, and the root row is never added.
	    			ResCB.clear();
	    			for (int i=0; i < selc; i++){
	    				if (ti[i] == MainDir) continue; 
	    				ResCB.add(IDs.get(ti[i]));
	    			}		
	    			isCopy = true;
				}
			}
		});
		
		Button cut = new Button(comp_tb, SWT.NONE);
		cut.setText("Wytnij");
		cut.setToolTipText("Wytnij zaznaczony katalog do schowka");
		cut.setImage(new Image(Display.getCurrent(),"Images/wytnij_katalog.png"));
		cut.setLayoutData(rw_button_xx);
		cut.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {	}
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tree.getSelectionCount() > 0){
					int selc = tree.getSelectionCount();
	    			TreeItem [] ti = tree.getSelection();
	    			ResCB.clear();
	    			for (int i=0; i < selc; i++){
	    				if (ti[i] == MainDir) continue;
	    				ResCB.add(IDs.get(ti[i]));
	    			}
	    			isCopy = false;
				}
			}
		});
		
		Button paste = new Button(comp_tb, SWT.NONE);
		paste.setText("Wklej");
		paste.setToolTipText("Wklej katalog ze schowka do bierzącego katalogu");
		paste.setImage(new Image(Display.getCurrent(),"Images/wklej_katalog.png"));
		paste.setLayoutData(rw_button_xx);
		paste.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) { }
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (ResCB.size() > 0){
					if (isCopy){
						Iterator<Element> itre = ResCB.iterator();
						while(itre.hasNext()){
							// Each element goes into the folder held in selected, or into the root
							// when nothing is set.
							Directory parent_dir = (Directory) selected;
							if (parent_dir == null) parent_dir = Resources.MainDirectory;
							Element el = itre.next();
							// Elements are cast to Directory, so the clipboard is expected to hold
							// folders only; the clone becomes a new child while the original stays
							// in place.
							Directory dir = ((Directory) el).clone();
							parent_dir.add(dir);
							dir.setParent(parent_dir);

							if (parent_dir == null) System.out.println("parent_dir == null");
							else System.out.println("parent_dir == cos");
							TreeItem item = null;
							// The root row is not in rIDs, so the root folder is matched here and
							// gets MainDir as its parent row.
							if (parent_dir == Resources.MainDirectory)
								item = new TreeItem(MainDir, SWT.NONE);
							else item = new TreeItem(rIDs.get(parent_dir), SWT.NONE);
							item.setText(0, dir.getValue("name"));
							IDs.put(item,  dir);
							rIDs.put(dir,  item);
							// Builds rows for the clone's subfolders under the new row.
							list_dir(dir, item);
						}
					}
					else{
						Iterator<Element> itre = ResCB.iterator();
						while(itre.hasNext()){
							Directory parent_dir = (Directory) selected;
							if (parent_dir == null) parent_dir = Resources.MainDirectory;
							Element el = itre.next();
							// A folder is not moved into itself or into one of its own folders.
							Element up = parent_dir;
							while (up != null && up != el) up = up.getParent();
							// Example: cutting folder A and pasting with A/B selected walks from B
							// up to A and stops there, so A is skipped; for an unrelated folder
							// the walk reaches null and the move goes ahead.
							if (up == el) continue;
							System.out.println("parent_dir = "+parent_dir.getValue("name"));
							// removeResource detaches the element from its old parent before it is
							// added to the target.
							parent_dir.add(Resources.removeResource(el));
							el.setParent(parent_dir);
							// Disposing the old row also disposes its child rows, which list_dir
							// rebuilds under the new row below.
							if (rIDs.containsKey(el)) rIDs.get(el).dispose();
							TreeItem item = null;
							if (parent_dir == Resources.MainDirectory) 
								item = new TreeItem(MainDir, SWT.NONE);
							else item = new TreeItem(rIDs.get(parent_dir), SWT.NONE);
							item.setText(0, el.getValue("name"));
							IDs.put(item,  el);
							rIDs.put(el, item);
							list_dir((Directory) el, item);
						}
					}
				}
			}
		});

	}
	/**
	 * Disposes the rows for elem and, when its class is exactly Directory, for everything below
	 * it, depth first. In this tree only folders have rows, while WidokZasoby rows are disposed
	 * for every element. The model is not changed here, and IDs and rIDs keep their entries.
	 */
	public static void rem_dir(Element elem){
		if (elem.getClass().equals(Directory.class)){
			Iterator<Element> itre = ((Directory) elem).list.iterator();
			while(itre.hasNext()){
				Element el = itre.next();
				rem_dir(el);
			}
			if (rIDs.containsKey(elem)) rIDs.get(elem).dispose();
		}
		if (WidokZasoby.rIDs.containsKey(elem)) WidokZasoby.rIDs.get(elem).dispose();
	}
	/**
	 * Adds a row under parent for each child whose class is exactly Directory and recurses into
	 * it, so other elements get no row here. parent must be a TreeItem, as the cast shows, and
	 * each new row is recorded in both IDs and rIDs.
	 */
	public static void list_dir(Directory dir, Widget parent){
		Iterator<Element> itre = dir.list.iterator();
		while(itre.hasNext()){
			Element el = itre.next();
			if (el.getClass().equals(Directory.class)){
				TreeItem item = new TreeItem( (TreeItem) parent, SWT.NONE);
				item.setText(0, el.getValue("name"));
				IDs.put(item, el);
				rIDs.put(el, item);
				list_dir((Directory) el, item);
			}
		}
	}
	/**
	 * Clears the tree and the root item, then rebuilds both from the model. With no row selected,
	 * new folders and controls go to the root. IDs and rIDs are not cleared, so entries for
	 * disposed items stay in the maps alongside the new ones.
	 */
	public static void refresh(){
		tree.removeAll();
		MainDir = new TreeItem(tree, SWT.NONE);
		MainDir.setText(0, "Główny");
		list_dir(Resources.MainDirectory, MainDir);
		selected = Resources.MainDirectory;
	}

}
