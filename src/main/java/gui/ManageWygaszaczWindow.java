/*
 * Runs the screen-saver settings window: a table of named image files with a scaled preview, a
 * screen-saver type selector and three time fields. The constructor disables the editor's main
 * shell, builds every widget and fills the table from copies of WPDEditor.ss_rIDs and
 * WPDEditor.ss_IDs. Adding, replacing and deleting images change only those copies and the table.
 * Zapisz parses the three times and, only if all are integers, copies the maps back and stores the
 * times. Closing the window by any path re-enables the main shell and releases the images this
 * window created. The listeners share the static widget and preview fields.
 */
package gui;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ManageWygaszaczWindow {
	public Shell shell;
	/**
	 * Static so the anonymous listeners below can reach the widgets and the preview image. Each
	 * new window overwrites them.
	 */
	public static Canvas canvas_ss_img;
	public static Button check_slideshow_ss, check_random_ss, browse_ss_img, add, del;
	/**
	 * ss_img is the image drawn on the preview canvas. Every path that replaces it loads the new
	 * image first and then disposes the old one, so a failed load keeps the current preview.
	 */
	public static Image ss_img_oryg, ss_img;
	public static Combo type_ss;
	/**
	 * Path of the image most recently selected or loaded. Index 1 of a table entry's array holds
	 * the same kind of path.
	 */
	public static String ScreenSaverImageFile = "";
	/**
	 * Read only by the preview painter: false draws the image at alpha 100, true draws it fully
	 * opaque.
	 */
	public static boolean ScreenSaverUseImage = true;
	public static Table list;
	/**
	 * Recomputed on every resize of img_list and used there to size its last column.
	 */
	public static int width;
	/**
	 * Parallel arrays, one element per table column: header text and alignment. Here there is one
	 * column.
	 */
	public static String[] titles_l = {"Nazwa"};
	public static int[] align_l = {SWT.LEFT};
	public static Table img_list;

	/**
	 * Maps each entry's {display name, file path} array to its row. Java arrays hash and compare
	 * by identity, so a lookup only finds the exact array instance stored here. That is why
	 * removals fetch the key through tmp_ss_IDs first.
	 */
	LinkedHashMap<String[], TableItem> tmp_ss_rIDs;
	/**
	 * Reverse of tmp_ss_rIDs: each row maps to its {name, path} array. Both maps must be changed
	 * together on every add, replace and delete.
	 */
	LinkedHashMap<TableItem, String[]> tmp_ss_IDs;

	public ManageWygaszaczWindow() {
		// The main editor stays disabled while this window is open. Zapisz, Anuluj and shellClosed
		// each enable it again.
		WPDEditor.shell.setEnabled(false);

		// initialize shell for screen saver settings window
		shell = new Shell(WPDEditor.shell);
		shell.setText("Ustawienia wygaszacza ekranu");
		//set the layout for shell
		GridLayout sh_gl = new GridLayout();
		sh_gl.numColumns = 2;
		shell.setLayout(sh_gl);
		// set window size for shell
		shell.setSize(480, 440);

		GridData gd_tabsx3 = new GridData();
		gd_tabsx3.grabExcessHorizontalSpace = true;
		gd_tabsx3.horizontalAlignment = GridData.FILL;
		gd_tabsx3.grabExcessVerticalSpace = true;
		gd_tabsx3.horizontalSpan = 2;
		gd_tabsx3.verticalAlignment = SWT.TOP;
		GridLayout gl_tabsx3 = new GridLayout();
		gl_tabsx3.numColumns = 2;
		GridData gd_ss_img = new GridData();
		gd_ss_img.widthHint = 190;
		// 190*3/4 is integer arithmetic, 570/4 = 142, giving a preview of about 4:3.
		gd_ss_img.heightHint = 190*3/4;
		gd_ss_img.grabExcessHorizontalSpace = false;
		GridData gd_ss_img_b = new GridData();
		gd_ss_img_b.widthHint = 190;
		gd_ss_img_b.heightHint = 32;
		GridData gd_ss_chb = new GridData();
		gd_ss_chb.widthHint = 190;
		gd_ss_chb.heightHint = 20;
		GridData gd_bb = new GridData();
		gd_bb.horizontalAlignment = GridData.FILL;
  	gd_bb.grabExcessHorizontalSpace = true;
		GridData gd_textf = new GridData();
		gd_textf.widthHint = 100;
		gd_textf.grabExcessHorizontalSpace = true;
		
		RowData gd_bb_but = new RowData();
		gd_bb_but.height = 32;

		Group group_ss = new Group(shell, SWT.SHADOW_ETCHED_IN);
		group_ss.setText("Wygaszacz ekranu");
		group_ss.setLayout(gl_tabsx3);
		group_ss.setLayoutData(gd_tabsx3);

		GridData gd_listx = new GridData();
		gd_listx.heightHint = 190*3/4;
		gd_listx.grabExcessVerticalSpace = true;
		gd_listx.grabExcessHorizontalSpace = true;
		gd_listx.horizontalAlignment = GridData.FILL;

		Label l_view = new Label(group_ss, SWT.WRAP);
		l_view.setText("Podgląd:");
		Label l_list = new Label(group_ss, SWT.WRAP);
		l_list.setText("Lista grafik:");


		// ss_img is static and a previous window disposed it in shellClosed. Resetting it here
		// keeps the painter from drawing a disposed image.
		ss_img = null;
		canvas_ss_img = new Canvas(group_ss, SWT.NONE);
		canvas_ss_img.setLayoutData(gd_ss_img);
		canvas_ss_img.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
				{	
					if (ss_img != null) {
						double c_w = canvas_ss_img.getBounds().width;
						double c_h = canvas_ss_img.getBounds().height;
						double i_w = ss_img.getBounds().width;
						double i_h = ss_img.getBounds().height;
						double m_img = i_w/i_h;
						double m_can = c_w/c_h;
						double m_save = 4.0/3.0;
						if (ScreenSaverUseImage == false)
							e.gc.setAlpha(100);
						else
							e.gc.setAlpha(255);

						e.gc.setAntialias(SWT.ON);
						// Cover fit: the image is scaled until it fills the canvas, and the
						// overflow is centred and cropped. Canvas 190x142 (ratio about 1.34) with
						// an 800x800 image (ratio 1): mul = 190/800 = 0.2375, drawn height 190,
						// diff = -(|142-190|/2) = -24. So 24 px are cut off at the top and at the
						// bottom.
						if (m_img <= m_can) {
							double mul = c_w/i_w;
							double diff = - (Math.abs(c_h - (i_h*mul))/2.0);
							if (ss_img != null)
								e.gc.drawImage(ss_img, 0, 0, (int) i_w, (int) i_h, 0, (int) diff, (int) c_w, (int) (i_h*mul));
						} else {
							// The image is wider than the canvas, so height fills instead and diff
							// shifts the image left to centre it horizontally.
							double mul = c_h/i_h;
							double diff = - (Math.abs(c_w - (i_w*mul))/2.0);
							if (ss_img != null)
								e.gc.drawImage(ss_img, 0, 0, (int) i_w, (int) i_h, (int) diff, 0, (int) (i_w*mul), (int) c_h);
						}

						Image ss_img_thumb = new Image(Display.getCurrent(), 320, 240);
						GC gc = new GC(ss_img_thumb);
						gc.setAntialias(SWT.ON);
						if (m_img <= m_save) {
							double mul = 320.0/i_w;
							double diff = - (Math.abs(240.0 - (i_h*mul))/2.0);
							if (ss_img != null)
								gc.drawImage(ss_img, 0, 0, (int) i_w, (int) i_h, 0, (int) diff, 320, (int) (i_h*mul));
						} else {
							double mul = 240.0/i_h;
							double diff = - (Math.abs(320.0 - (i_w*mul))/2.0);
							if (ss_img != null)
								gc.drawImage(ss_img, 0, 0, (int) i_w, (int) i_h, (int) diff, 0, (int) (i_w*mul), 240);
						}
						ss_img_thumb.dispose();
					}
				}
			});
		// The single column holds the display name. Each row's name and path live in the two maps,
		// keyed by the row.
		img_list = new Table(group_ss, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.RADIO);
		img_list.setHeaderVisible(false);
		img_list.setLinesVisible(false);
		img_list.setFont(WPDEditor.font);
		img_list.setLayoutData(gd_listx);
		img_list.setBackground(new Color(Display.getCurrent(), 214, 214, 214));
		for (int i=0; i<titles_l.length;i++) {
			TableColumn column = new TableColumn(img_list, SWT.NONE);
			column.setText(titles_l[i]);
			column.setAlignment(align_l[i]);
		}
		img_list.getColumn(0).setWidth(200);
		img_list.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent e) {
					// Client width minus both borders and 4 px. With one column, w stays 0, so the
					// column gets width - 20. For example, a 300 px table with a 1 px border gives
					// 294, and the column gets 274.
					width = img_list.getSize().x - 2 * img_list.getBorderWidth() - 4;
					int w = 0;
					for (int i=0; i<img_list.getColumnCount(); i++) {
						if (i!=img_list.getColumnCount()-1)
							w = w+img_list.getColumn(i).getWidth();
					}
					img_list.getColumn(img_list.getColumnCount()-1).setWidth(width - w - 20);
				}
				});
		img_list.addListener(SWT.MeasureItem,new Listener() {
				public void handleEvent(Event event) {
					// Sets every row to 24 px tall.
					event.height = 24;
				}});
		img_list.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {}
				public void widgetSelected(SelectionEvent event) {
					TableItem ti = img_list.getSelection()[0];
					if (ti == null)					System.out.println("TI == NULL");
					String[] tmp = tmp_ss_IDs.get(ti);
					if (tmp == null)					System.out.println("TMP == NULL");
					// Index 1 of an entry's array is the file path; index 0 is the name shown in
					// the table. The preview changes only if that file still exists.
					ScreenSaverImageFile = tmp[1];
					if (ScreenSaverImageFile != null && ! ScreenSaverImageFile.matches("") && new File(ScreenSaverImageFile).exists()) {
						Image loaded = new Image(Display.getCurrent(), ScreenSaverImageFile);
						if (ss_img != null) ss_img.dispose();
						ss_img = loaded;
						if (ss_img != null) canvas_ss_img.redraw();
					}
					// Zmień and Usuń act on the selected row, so they are enabled once a row is
					// selected.
					browse_ss_img.setEnabled(true);
					del.setEnabled(true);
				}});

				img_list.clearAll();
				// Both maps are shallow clones. The rows they hold belong to an earlier table, so
				// the forward map is emptied and rebuilt below.
				tmp_ss_rIDs = (LinkedHashMap<String[], TableItem>) WPDEditor.ss_rIDs.clone();
				tmp_ss_IDs = (LinkedHashMap<TableItem, String[]>) WPDEditor.ss_IDs.clone();
				tmp_ss_IDs.clear();
				System.out.println("------------------------------");
				System.out.println("tmp_ss_IDs.size = " + tmp_ss_IDs.size());
				System.out.println("tmp_ss_rIDs.size = " + tmp_ss_rIDs.size());
				// LinkedHashMap keeps insertion order, so rows appear in the order the entries
				// were stored. setValue swaps in the new row only in the cloned map;
				// WPDEditor.ss_rIDs keeps its own values until Zapisz.
				Iterator<Map.Entry<String[], TableItem>> itri = tmp_ss_rIDs.entrySet().iterator();
				while (itri.hasNext()) {
					Map.Entry<String[],TableItem> entry = itri.next();
					TableItem ti = new TableItem(img_list, SWT.NONE);
					ti.setText(0,entry.getKey()[0]);
					entry.setValue(ti);
					if (tmp_ss_IDs.size() < tmp_ss_rIDs.size())
						tmp_ss_IDs.put(ti, entry.getKey());
				}
				System.out.println("tmp_ss_IDs.size = " + tmp_ss_IDs.size());
				System.out.println("tmp_ss_rIDs.size = " + tmp_ss_rIDs.size());
				// Zmień replaces the file of the selected row. It starts disabled because no row
				// is selected yet.
				browse_ss_img = new Button(group_ss, SWT.NONE);
				browse_ss_img.setText("Zmień");
				browse_ss_img.setEnabled(false);
				browse_ss_img.setLayoutData(gd_ss_img_b);
				browse_ss_img.addSelectionListener(new SelectionListener() {
						public void widgetDefaultSelected(SelectionEvent event) {}
						public void widgetSelected(SelectionEvent event) {
						String[] filterExt = { "*.png; *.jpg", "*.*" };
						WPDEditor.FileLoadDialog.setFilterExtensions(filterExt);
						WPDEditor.FileLoadDialog.setFilterPath(WPDEditor.LastImageLoadPath);
						String fileName = WPDEditor.FileLoadDialog.open();
						// A cancelled dialog returns null. That case, an empty result and a path
						// to a missing file all leave everything unchanged.
						if (fileName != null && !fileName.matches("") && new File(fileName).exists()) {
						try {
						WPDEditor.LastImageLoadPath = WPDEditor.FileLoadDialog.getFilterPath();
						// getFileName has no directory. Its text before the first dot becomes the
						// display name, so "photo.big.png" shows as "photo".
						String imageFileName = WPDEditor.FileLoadDialog.getFileName();
						ScreenSaverImageFile = fileName;
						System.out.println("SS IMG PATH: " + WPDEditor.LastImageLoadPath + " FILE: " + ScreenSaverImageFile);
						// Loading comes before any map change. If the file cannot be decoded, the
						// constructor throws into the catch below, and the maps and the row stay
						// as they were.
						Image loaded = new Image(Display.getCurrent(), ScreenSaverImageFile);
						if (ss_img != null) ss_img.dispose();
						ss_img = loaded;
						canvas_ss_img.redraw();
						TableItem si = img_list.getSelection()[0];
						// drop the replaced entry from the reverse map
						tmp_ss_rIDs.remove(tmp_ss_IDs.get(si));
						// The new array is a different instance from the removed key, so the old
						// reverse entry had to go first. The same instance is then used as the new
						// reverse key.
						tmp_ss_IDs.put(si, new String[] { imageFileName.split("[.]")[0], ScreenSaverImageFile });
						tmp_ss_rIDs.put(tmp_ss_IDs.get(si), si);
						img_list.getSelection()[0].setText(0, imageFileName.split("[.]")[0]);
						}catch(Exception e) {
						// Any failure in the block above ends here: an image that cannot be read,
						// or no row selected when getSelection()[0] is evaluated.
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku graficznego!" + " Plik może nie być plikiem graficznym lub jego format może nie być obsługiwany.");
						messageBox.open();
						e.printStackTrace();
					}
					}
				}
				});
				
				Composite button_bar = new Composite(group_ss, SWT.NONE);
				button_bar.setLayout(new RowLayout());
				add = new Button(button_bar, SWT.PUSH);
				add.setText("Dodaj");
				add.setLayoutData(gd_bb_but);
				// The icon path is relative to the working directory. The icon is disposed in
				// shellClosed.
				add.setImage(new Image(Display.getCurrent(), "Images/dodaj_obrazek.png"));
				add.addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent event) {
						String[] filterExt = { "*.png; *.jpg", "*.*" };
						WPDEditor.FileLoadDialog.setFilterExtensions(filterExt);
						WPDEditor.FileLoadDialog.setFilterPath(WPDEditor.LastImageLoadPath);
						String fileName = WPDEditor.FileLoadDialog.open();
						// Only a cancelled dialog is filtered out. A path that cannot be loaded
						// fails in the Image constructor and shows the error box below, with the
						// exception text appended.
						if (fileName != null)   
						try {
						WPDEditor.LastImageLoadPath = WPDEditor.FileLoadDialog.getFilterPath();
						String imageFileName = WPDEditor.FileLoadDialog.getFileName();
						ScreenSaverImageFile = fileName;
						Image loaded = new Image(Display.getCurrent(), ScreenSaverImageFile);
						if (ss_img != null) ss_img.dispose();
						ss_img = loaded;
						canvas_ss_img.redraw();
						// The new row goes at the end of the table, and its entry goes at the end
						// of both maps, so the order stays aligned. The name is derived as in
						// Zmień.
						TableItem si = new TableItem(img_list, SWT.NONE);
						si.setText(0,imageFileName.split("[.]")[0]);
						tmp_ss_IDs.put(si, new String[] { imageFileName.split("[.]")[0], ScreenSaverImageFile });
						tmp_ss_rIDs.put(tmp_ss_IDs.get(si), si);
						img_list.setSelection(si);
						}catch(Exception e) {
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku graficznego!" + " Plik może nie być plikiem graficznym lub jego format może nie być obsługiwany.\n"+e.toString());
						messageBox.open();
						e.printStackTrace();
					}
					}

						public void widgetDefaultSelected(SelectionEvent event) {
						}
				});
				del = new Button(button_bar, SWT.PUSH);
				del.setText("Usuń");
				del.setLayoutData(gd_bb_but);
				// Usuń is enabled only if a row is already selected when the window is built.
				if (img_list.getSelectionCount() > 0)	del.setEnabled(true);
				else		del.setEnabled(false);
				del.setImage(new Image(Display.getCurrent(), "Images/usun_obrazek.png"));
				del.addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent event) {
						// The key array is fetched from the forward map before that entry is
						// removed, because the reverse map can only find it by that exact
						// instance. The row is disposed last, after both maps have dropped it.
						TableItem si = img_list.getSelection()[0];
						tmp_ss_rIDs.remove(tmp_ss_IDs.get(si));
						tmp_ss_IDs.remove(si);
						System.out.println("USUWANIE: tmp_ss_IDs.size = " + tmp_ss_IDs.size());
						System.out.println("USUWANIE: tmp_ss_rIDs.size = " + tmp_ss_rIDs.size());
						si.dispose();
						// Deleting clears the preview as well. Zmień and Usuń stay disabled until
						// another row is selected.
						if (ss_img != null) ss_img.dispose();
						ss_img = null;
						canvas_ss_img.redraw();
						browse_ss_img.setEnabled(false);
						del.setEnabled(false);
						}
									public void widgetDefaultSelected(SelectionEvent event) {}
							});

		Label l_time = new Label(group_ss, SWT.WRAP);
		l_time.setText("Czas włączenia wygaszacza [s]:");
		Text t_time = new Text(group_ss, SWT.BORDER);
		// Filled from the stored values. The text is parsed only when Zapisz is pressed.
		t_time.setText(Integer.toString(WPDEditor.ss_time));
		t_time.setLayoutData(gd_textf);
		
		
		Label l_switchtime = new Label(group_ss, SWT.WRAP);
		l_switchtime.setText("Czas przełączania slajdów [s]:");
		Text t_switchtime = new Text(group_ss, SWT.BORDER);
		t_switchtime.setText(Integer.toString(WPDEditor.ss_switchtime));
		t_switchtime.setLayoutData(gd_textf);
		
		
		
		GridData gd_bs = new GridData();
		gd_bs.horizontalAlignment = SWT.LEFT;
		gd_bs.widthHint = 100;
		gd_bs.heightHint = 32;
		GridData gd_bc = new GridData();
		gd_bc.horizontalAlignment = SWT.RIGHT;
		gd_bc.widthHint = 100;
		gd_bc.heightHint = 32;

		GridLayout gl_tb = new GridLayout();
		gl_tb.makeColumnsEqualWidth = true;
		gl_tb.numColumns = 2;
		Label l_type = new Label(group_ss, SWT.WRAP);
		l_type.setText("Rodzaj wygaszacza:");
		// Entries occupy indices 0 to 2. ss_type_rIDs converts the stored type into the combo
		// index, and ss_type_IDs converts the selected index back.
		type_ss = new Combo(group_ss, SWT.READ_ONLY);
		type_ss.add("Pokaz slajdów", 0);
		type_ss.add("Zegar analogowy", 1);
		type_ss.add("Zegar cyfrowy", 2);
		type_ss.select(WPDEditor.ss_type_rIDs.get(WPDEditor.ss_type));
		type_ss.setLayoutData(gd_ss_chb);
		type_ss.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {}
				public void widgetSelected(SelectionEvent event) {
				// The type is written to the editor right away, not on Zapisz, so Anuluj does not
				// undo a type change.
				WPDEditor.ss_type = WPDEditor.ss_type_IDs.get(type_ss.getSelectionIndex());
				}
				});


		Label l_timebri = new Label(group_ss, SWT.WRAP);
		l_timebri.setText("Czas wyłączenia podświetlenia [s]:");
		Text t_timebri = new Text(group_ss, SWT.BORDER);
		t_timebri.setText(Integer.toString(WPDEditor.brioff_time));
		t_timebri.setLayoutData(gd_textf);
		
		
		Button Bsave = new Button(shell, SWT.PUSH);
		Bsave.setText("Zapisz");
		//assign the layout to button
		Bsave.setLayoutData(gd_bs);
		Bsave.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {}
				public void widgetSelected(SelectionEvent event) {
				// the times are read first, so a time that is not a whole number saves nothing
				int time, switchtime, timebri;
				try {
				time = Integer.parseInt(t_time.getText());
				switchtime = Integer.parseInt(t_switchtime.getText());
				timebri = Integer.parseInt(t_timebri.getText());
				}catch(NumberFormatException e) {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
				messageBox.setText("Błąd");
				messageBox.setMessage("Nie można zapisać zmian! Czasy muszą być liczbami całkowitymi.\n\nSzczegóły błędu: " + e.getMessage() + ".");
				messageBox.open();
				return;
				}
				// save information
				WPDEditor.ss_rIDs = (LinkedHashMap<String[], TableItem>) tmp_ss_rIDs.clone();
				WPDEditor.ss_IDs = (LinkedHashMap<TableItem, String[]>) tmp_ss_IDs.clone();

				// Stored only after all three parses succeed, so a bad value leaves every setting
				// as it was.
				WPDEditor.ss_time = time;
				WPDEditor.ss_switchtime = switchtime;
				WPDEditor.brioff_time = timebri;
				// enable parent window
				shell.getParent().setEnabled(true);
				// close window
				shell.close();
				}
				});

		Button Bcancel = new Button(shell, SWT.PUSH);
		Bcancel.setText("Anuluj");
		//assign the layout to button
		Bcancel.setLayoutData(gd_bc);
		Bcancel.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent event) {}
							public void widgetSelected(SelectionEvent event) {
							// simply enable parent window
							shell.getParent().setEnabled(true);
							// close window
							shell.close();
              }
		});
        
	// Runs for Zapisz, Anuluj and the window's close button alike, because each of them closes the
	// shell.
	shell.addShellListener(new ShellListener() {
				public void shellActivated(ShellEvent event) {}
				public void shellClosed(ShellEvent event) {
				// enable parent window, after this window is closed
				shell.getParent().setEnabled(true);
				// release the preview and the button icons of this window
				if (ss_img != null) ss_img.dispose();
				// Releases the icons loaded for Dodaj and Usuń. They are created anew each time
				// the window is built.
				add.getImage().dispose();
				del.getImage().dispose();
				}
					public void shellDeactivated(ShellEvent event) {}
					public void shellDeiconified(ShellEvent event) {}
					public void shellIconified(ShellEvent event) {}
					});

	// The layout must be final before the bounds are read for centring below. For example, a
	// parent at x = 100 with width 1000 and this 480 px window gives x = (1000-480)/2 + 100 = 360.
	shell.layout();
        
	// center the window on the parent window
	shell.setLocation((WPDEditor.shell.getBounds().width-shell.getBounds().width)/2+WPDEditor.shell.getBounds().x,
		(WPDEditor.shell.getBounds().height-shell.getBounds().height)/2+WPDEditor.shell.getBounds().y);
	// open window for the editor
	shell.open();
	}
	
	
}
