/*
 * Starts the editor application and keeps its shared state in static fields that the other views
 * and dialogs read and write. main sets the screen-saver and device-option defaults, builds the
 * display, shell and the Program and Projekt menus, then creates the dialogs, fonts and XMLProject
 * loader. It then lays out two tab folders holding the Katalogi and Zasoby views and runs the SWT
 * event loop until the shell is disposed. The Projekt handlers reset this shared state, read or
 * write config.xml through xmlp, and pass a target folder to ProgressBarSaveDialog. The static
 * helpers at the end copy icon PNGs and copy or delete file trees, skipping excluded paths.
 */
package gui;

import engine.XMLProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;

import resources.Directory;
import resources.Element;

/**
 * All members are static, so the state is global to the process and is set up by main before the
 * event loop starts.
 */
public class WPDEditor {
	/**
	 * Created once in main; Display.getCurrent() elsewhere in this class returns this display
	 * because everything here runs on the thread that created it.
	 */
	public static Shell shell;
	public static Display display;
	/**
	 * Reads and writes config.xml for the open, import, save and export handlers; it is assigned
	 * after the menus are built, which works because those handlers only run from the event loop
	 * that starts later.
	 */
	public static XMLProject xmlp;
	/**
	 * font is first built at size 10 from the shell's default face and then rebuilt at APPEfont
	 * points; font_tiny, font_bold and font_big stay at 8, bold 10 and 12.
	 */
	public static Font font;
	public static Font font_tiny;
	public static Font font_bold;
	public static Font font_big;
	public static String DBServerIP = "127.0.0.1";
	public static String DBName = null;
	public static String DBUser = null;
	public static String DBPasswd = null;
	public static int APPEfont = 10;
	public static String DBupdate, DBupdateLA;
	public static TableEditor editor1,editor2,editor3;
	public static TabFolder tabFolder, tabFolder2, tabFolder3;
	public static BigInteger uzytkownik;
	public static int funkcja;
	public static Long SELECTED_element = null;
	public static Long SELECTED_dostawca = null;
	public static Long SELECTED_product = null;
	/**
	 * The dialogs are created once after the shell exists and are reused by every handler, so a
	 * filter path set on one use is still there on the next.
	 */
	public static FileDialog FileLoadDialog,FileSaveDialog;
	public static DirectoryDialog DirectoryDialog,DirectoryExportDialog;
	/**
	 * Starts as the working directory's img/shape folder, for example /work/./img/shape, since
	 * getAbsolutePath keeps the "." segment.
	 */
	public static String LastImageLoadPath;
	/**
	 * Folder of the last opened project file; Zapisz kopię appends ".." to it to reach the project
	 * root.
	 */
	public static String LastProjectLoadPath;
	/**
	 * Drive part of the last SD card folder chosen for import or export, reused as the dialog's
	 * starting folder.
	 */
	public static String LastExportPath;
	/**
	 * Full path of the loaded config.xml, or null for a new unsaved project; Zapisz kopię branches
	 * on this.
	 */
	public static String CurrentProject;
	public static Resources RES;

	public static int ss_time; // time to wait before starting screensaver
	public static int brioff_time; // time to wait before switching backlight off
	public static int ss_switchtime; // slide switch time
	public static String ss_type; // slideshow, analog-clock, digital-clock
	/**
	 * Two-way lookup between a screen-saver type's index and its name, filled in main with
	 * slideshow=0, analog-clock=1 and digital-clock=2; both maps must stay inverses of each other.
	 */
	public static LinkedHashMap<Integer, String> ss_type_IDs; // hashmap ss_type-s
	public static LinkedHashMap<String, Integer> ss_type_rIDs;
	public static String ss_images_path;
	/**
	 * Two-way maps between table rows and their string arrays; ss_rIDs is keyed by String[], whose
	 * equals and hashCode are identity-based, so a lookup needs the same array instance, not an
	 * equal copy.
	 */
	public static LinkedHashMap<TableItem,String[]> ss_IDs;
	public static LinkedHashMap<String[],TableItem> ss_rIDs;
	
	/**
	 * Device option flags; main and each reset handler set them all to false.
	 */
	public static boolean hide_menu_ss_time;
	public static boolean hide_menu_theme;
	public static boolean hide_menu_tukan_addr;
	public static boolean kbd_inverted;
	public static boolean kbd_sound;
	public static boolean touchblocked;
	/**
	 * Choice lists for click sound and touch sensitivity; clicksound and touchsens hold the chosen
	 * entry as a string, and their defaults "none" and "5" are entries of these lists.
	 */
	public static String[] clicksounds = {"none","tic","beep","chirp"};
	public static String clicksound = "none";
	public static String[] touchsenses = {"0","1","2","3","4","5","6","7","8","9","10"};
	public static String touchsens = "5";
	
	public static MenuItem upgradeItem;
	public static MenuItem exitItem;
	public static MenuItem newprojectItem;
	public static MenuItem openprojectItem;
	public static MenuItem savecopyItem;
	public static MenuItem savecopyasItem;
	public static MenuItem importItem;
	public static MenuItem exportItem;
	public static MenuItem screensettingsItem;
	public static MenuItem globalsettingsItem;

	/**
	 * Each folder constant starts with File.separator so it can be appended straight to a base
	 * path; on Windows, E: + DIR_WPD_APP + DIR_DATA + separator + FILE_PROJECT gives
	 * E:\wpd_app\data\config.xml.
	 */
	public static String DIR_SCRIPTS = File.separator+"scripts";
	public static String DIR_WPD_APP = File.separator+"wpd_app";
	public static String DIR_DATA = File.separator+"data";
	public static String DIR_USER = File.separator+"user";
	public static String DIR_THEME = File.separator+"theme";
	public static String DIR_IMG = File.separator+"img";
	public static String DIR_IMG_SHAPE = File.separator+"img"+File.separator+"shape";
	public static String DIR_IMG_BASIC = File.separator+"img"+File.separator+"basic";
	/**
	 * Plain file names with no leading separator, so callers add File.separator before them.
	 */
	public static String FILE_PROJECT = "config.xml";
	public static String FILE_UBOOT = "u-boot.bin";
	public static String FILE_UIMAGE = "uImage";
	public static String FILE_WPDAPP = "wpd-app";
	public static String FILE_STARTSH = "start.sh";
 
	/**
	 * Builds the whole UI and then blocks in the event loop. Order matters: images are loaded
	 * through Display.getCurrent(), which needs the Display created first, and the shell must
	 * exist before menus, dialogs and tab folders are attached to it.
	 */
	public static void main(String[] args) throws Exception {
		// The maps are created before any widget so that handlers and views can clear them at any
		// time.
		ss_IDs = new LinkedHashMap<>();
		ss_rIDs = new LinkedHashMap<>();
		LastImageLoadPath = new File(".").getAbsolutePath()+DIR_IMG_SHAPE;
		ss_type_IDs = new LinkedHashMap<>(); // hashmap ss_type-s
		ss_type_rIDs = new LinkedHashMap<>();
		ss_type_IDs.put(0, "slideshow");
		ss_type_IDs.put(1, "analog-clock");
		ss_type_IDs.put(2, "digital-clock");
		ss_type_rIDs.put("slideshow", 0);
		ss_type_rIDs.put("analog-clock", 1);
		ss_type_rIDs.put("digital-clock", 2);
		
		// Screen-saver defaults are slideshow, 30 and 3 for the wait and switch times, and 0 for
		// backlight-off. The New, Open and Import handlers repeat these exact values, so a changed
		// default must be changed in all four places.
		ss_type = ss_type_IDs.get(0);
		ss_time = 30;
		ss_switchtime = 3;
		brioff_time = 0;
		
		// Slide images default to the user folder, held as the relative DIR_USER path.
		ss_images_path = DIR_USER;

		hide_menu_ss_time = false;
		hide_menu_theme = false;
		hide_menu_tukan_addr = false;
		kbd_inverted = false;
		kbd_sound = false;
		touchblocked = false;

		display = new Display();
		// SHELL_TRIM gives a title bar, the minimise, maximise and close buttons, and a resizable
		// border.
		shell = new Shell(display,SWT.SHELL_TRIM);

		new SplashScreen(2000);

		// The menu bar is built here but is attached to the shell only at the end, with
		// setMenuBar.
		Menu menuBar = new Menu(shell, SWT.BAR);
		Menu programMenu = new Menu(menuBar);
		Menu projectMenu = new Menu(menuBar);

		MenuItem programItem = new MenuItem(menuBar, SWT.CASCADE);
		programItem.setText("Program");
		programItem.setMenu(programMenu);
		
		upgradeItem = new MenuItem(programMenu, SWT.NONE);
		upgradeItem.setText("Aktualizuj oprogramowanie WPD");
		// Image paths are relative to the working directory, so the program has to start from the
		// folder that holds Images.
		upgradeItem.setImage(new Image(Display.getCurrent(),
				"Images/aktualizacja.png"));
		upgradeItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				ProgressBarUpdateDialog pbd = new ProgressBarUpdateDialog(shell);
				pbd.open();
			}
		});
		
		new MenuItem(programMenu, SWT.SEPARATOR);

		exitItem = new MenuItem(programMenu, SWT.NONE);
		exitItem.setText("Wyjdź z programu");
		exitItem.setImage(new Image(Display.getCurrent(), "Images/wyjdz.png"));
		exitItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Only YES closes the shell, which ends the event loop in main; any other answer
				// leaves the program running.
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION
						| SWT.YES | SWT.NO);
				messageBox.setText("Wyjście z programu");
				messageBox.setMessage("Czy napewno chcesz wyjść z programu?");
				int choiceID = messageBox.open();
				switch (choiceID) {
				case SWT.YES:
					shell.close();
					break;
				case SWT.NO:
					break;
				}
			}
		});

		MenuItem projectItem = new MenuItem(menuBar, SWT.CASCADE);
		projectItem.setText("Projekt");
		projectItem.setMenu(projectMenu);

		newprojectItem = new MenuItem(projectMenu, SWT.NONE);
		newprojectItem.setText("Nowy");
		newprojectItem.setImage(new Image(Display.getCurrent(),
				"Images/nowy_projekt.png"));
		newprojectItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Clears the project path and every resource, view and slideshow map, then
				// restores all settings to the values main starts with, giving an empty unsaved
				// project.
				CurrentProject = null;
				ss_rIDs.clear();
				ss_IDs.clear();
				Resources.clear();
				WidokZasoby.list.removeAll();
				WidokZasoby.IDs.clear();
				WidokZasoby.rIDs.clear();
				WidokKatalogi.IDs.clear();
				WidokKatalogi.rIDs.clear();
				// The root directory's list is emptied before WidokKatalogi.refresh, so the
				// refresh sees an empty root.
				Resources.MainDirectory.list.clear();
				WidokKatalogi.refresh();
				ss_type = ss_type_IDs.get(0);
				ss_time = 30;
				ss_switchtime = 3;
				brioff_time = 0;
				ss_images_path = DIR_USER;
				hide_menu_ss_time = false;
				hide_menu_theme = false;
				hide_menu_tukan_addr = false;
				kbd_inverted = false;
				kbd_sound = false;
				touchblocked = false;
				clicksound = "none";
				touchsens = "5";
			}
		});

		openprojectItem = new MenuItem(projectMenu, SWT.NONE);
		openprojectItem.setText("Otwórz");
		openprojectItem.setImage(new Image(Display.getCurrent(),
				"Images/otworz_projekt.png"));
		openprojectItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Shows .xml files by default, with an all-files fallback, and starts in the
				// folder of the last opened project.
				String[] filterExt = { "*.xml", "*.*" };
				FileLoadDialog.setFilterExtensions(filterExt);
				FileLoadDialog.setFilterPath(LastProjectLoadPath);
				String fileName = FileLoadDialog.open();
				if (fileName != null) {
					try {
						// Everything is reset before reading, so the read starts from the same
						// defaults as a new project and nothing from the previous project remains
						// in the maps or views.
						ss_rIDs.clear();
						ss_IDs.clear();
						Resources.clear();
						WidokZasoby.list.removeAll();
						WidokZasoby.IDs.clear();
						WidokZasoby.rIDs.clear();
						WidokKatalogi.tree.removeAll();
						WidokKatalogi.IDs.clear();
						WidokKatalogi.rIDs.clear();
						Resources.MainDirectory.list.clear();
						ss_type = ss_type_IDs.get(0);
						ss_time = 30;
						ss_switchtime = 3;
						brioff_time = 0;
						ss_images_path = DIR_USER;
						hide_menu_ss_time = false;
						hide_menu_theme = false;
						hide_menu_tukan_addr = false;
						kbd_inverted = false;
						kbd_sound = false;
						touchblocked = false;
						clicksound = "none";
						touchsens = "5";
						// After open(), the dialog's filter path is the folder of the chosen file;
						// it is kept for the next open and for Zapisz kopię.
						LastProjectLoadPath = FileLoadDialog.getFilterPath();
						CurrentProject = fileName;
						// Any exception from reading, including a file that is not a project,
						// lands in the catch below and is shown in an error box.
						xmlp.read(fileName);
						WidokKatalogi.refresh();
						System.out.println("LastProjectLoadPath = "+LastProjectLoadPath);
					} catch (Exception e) {
						MessageBox messageBox = new MessageBox(shell,
								SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
						messageBox.open();
						e.printStackTrace();
					}
				}
			}
		});

		new MenuItem(projectMenu, SWT.SEPARATOR);

		savecopyItem = new MenuItem(projectMenu, SWT.NONE);
		savecopyItem.setText("Zapisz kopię");
		savecopyItem.setImage(new Image(Display.getCurrent(),
				"Images/zapisz_jako.png"));
		savecopyItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// With a project open, the config is written back over the same file and its
				// parent folder goes to the save dialog with false; otherwise the user picks a
				// folder, data is created under it and true is passed.
				if(CurrentProject != null)
				{
				    // For example, a LastProjectLoadPath of E:\wpd_app\data gives
				    // E:\wpd_app\data\.., which the file system resolves to E:\wpd_app.
				    String dirName = LastProjectLoadPath + File.separator + "..";
				    if (dirName == null) return;
					try {
						xmlp.write(CurrentProject);
					} catch (Exception e) {
						MessageBox messageBox = new MessageBox(shell,
								SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy zapisywaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
						messageBox.open();
						e.printStackTrace();
					}
					// The save dialog sits outside the try, so it opens even when writing
					// config.xml threw.
					ProgressBarSaveDialog pbd = new ProgressBarSaveDialog(shell,
							false,dirName);
					pbd.open();
				}
				else
				{
					String dirName = DirectoryDialog.open();
					// mkdirs also creates any missing parent folders of the data folder.
					if (dirName != null)
					{
						 (new File(dirName+DIR_DATA)).mkdirs();

						 try {
								xmlp.write(dirName+DIR_DATA+File.separator+FILE_PROJECT);
								WidokKatalogi.refresh();
						 } catch (Exception e) {
							MessageBox messageBox = new MessageBox(shell,
									SWT.ICON_ERROR);
							messageBox.setText("Błąd");
							messageBox.setMessage("Wystąpił błąd przy zapisywaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
							messageBox.open();
							e.printStackTrace();
						 }
						 ProgressBarSaveDialog pbd = new ProgressBarSaveDialog(shell,
								true,dirName);
						 pbd.open();
					}
				}
			}
		});
		
		savecopyasItem = new MenuItem(projectMenu, SWT.NONE);
		savecopyasItem.setText("Zapisz kopię jako...");
		savecopyasItem.setImage(new Image(Display.getCurrent(),
				"Images/zapisz_jako.png"));
		savecopyasItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
			

				String dirName = DirectoryDialog.open();
				if (dirName != null)
				{
					// mkdir returns false when the folder already exists, so these messages print
					// only for newly created folders; the write below goes ahead either way.
					boolean success = (new File(dirName)).mkdir();
					if (success) {
						System.out.println("Directory: "
								+ dirName + " created");
					}

					success = (new File(dirName+DIR_DATA)).mkdir();
					if (success) {
						System.out.println("Directory: "
								+ dirName + DIR_DATA+ " created");
					}

					try {
							// The copy always goes to data/config.xml under the chosen folder.
							// CurrentProject is left unchanged, so a later Zapisz kopię still
							// writes to the file that was open before.
							xmlp.write(dirName+DIR_DATA+File.separator+FILE_PROJECT);
							WidokKatalogi.refresh();
					 } catch (Exception e) {
						MessageBox messageBox = new MessageBox(shell,
								SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy zapisywaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
						messageBox.open();
						e.printStackTrace();
					 }
					 ProgressBarSaveDialog pbd = new ProgressBarSaveDialog(shell,
							true,dirName);
					 pbd.open();
				}
			}
		});
		
		importItem = new MenuItem(projectMenu, SWT.NONE);
		importItem.setText("Importuj z karty microSD (WPD)");
		importItem.setImage(new Image(Display.getCurrent(),
				"Images/import.png"));
		importItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				DirectoryExportDialog.setFilterPath(LastExportPath);
				DirectoryExportDialog.setMessage("Wybierz urządzenie karty SD i kliknij OK");
				String dirName = DirectoryExportDialog.open();
				if (dirName != null)
				{
					// Keeps only the text before the first backslash, so choosing E:\wpd_app\data
					// gives E:, the drive root; a path with no backslash is kept whole.
					LastExportPath = dirName.split("[\\\\]")[0];
					System.out.println("DIR = "+LastExportPath);
					System.out.println("Project = "+LastExportPath+DIR_WPD_APP+DIR_DATA+File.separator+FILE_PROJECT);
					// The project is expected at <drive>\wpd_app\data\config.xml; if that file is
					// absent, the else branch shows an error instead of reading.
					File file = new File(LastExportPath+DIR_WPD_APP+DIR_DATA+File.separator+FILE_PROJECT);
					if(file.exists())
					{
						System.out.println("Project exists!!!");
						try {
							ss_rIDs.clear();
							ss_IDs.clear();
							Resources.clear();
							WidokZasoby.list.removeAll();
							WidokZasoby.IDs.clear();
							WidokZasoby.rIDs.clear();
							WidokKatalogi.tree.removeAll();
							WidokKatalogi.IDs.clear();
							WidokKatalogi.rIDs.clear();
							Resources.MainDirectory.list.clear();
							ss_type = ss_type_IDs.get(0);
							ss_time = 30;
							ss_switchtime = 3;
							brioff_time = 0;
							ss_images_path = DIR_USER;
							hide_menu_ss_time = false;
							hide_menu_theme = false;
							hide_menu_tukan_addr = false;
							kbd_inverted = false;
							kbd_sound = false;
							touchblocked = false;
							clicksound = "none";
							touchsens = "5";
							// After import, the card copy becomes the current project, so Zapisz
							// kopię writes back to the card and passes <drive>\wpd_app\data\.. as
							// the save folder.
							LastProjectLoadPath = LastExportPath+DIR_WPD_APP+DIR_DATA;
							CurrentProject = LastExportPath+DIR_WPD_APP+DIR_DATA+File.separator+FILE_PROJECT;
							xmlp.read(CurrentProject);
							WidokKatalogi.refresh();
							System.out.println("LastProjectLoadPath = "+LastProjectLoadPath);
						} catch (Exception e) {
							MessageBox messageBox = new MessageBox(shell,
									SWT.ICON_ERROR);
							messageBox.setText("Błąd");
							messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
							messageBox.open();
							e.printStackTrace();
						}
					}
					else
					{
						MessageBox messageBox = new MessageBox(shell,
								SWT.ICON_ERROR);
						messageBox.setText("Błąd");
						messageBox.setMessage("Wystąpił błąd przy ładowaniu pliku projektu! Nie znaleziono pliku projektu. Jeśli plik znajduje się w innym miejscu tego drzewa katalogów, możliwe, że jest to starsza wersja oprogramowania i należy uprzednio wykonać aktualizację.");
						messageBox.open();
					}
				}
			}
		});
		
		exportItem = new MenuItem(projectMenu, SWT.NONE);
		exportItem.setText("Eksportuj na kartę microSD (WPD)");
		exportItem.setImage(new Image(Display.getCurrent(),
				"Images/export.png"));
		exportItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				DirectoryExportDialog.setFilterPath(LastExportPath);
				DirectoryExportDialog.setMessage("Wybierz urządzenie karty SD i kliknij OK");
				String dirName = DirectoryExportDialog.open();
				if (dirName != null)
				{
					LastExportPath = dirName.split("[\\\\]")[0];
					System.out.println("DIR = "+LastExportPath);
					
						// Folders are made one level at a time, wpd_app first and then data,
						// because mkdir cannot create a missing parent.
						boolean success = (new File(LastExportPath+DIR_WPD_APP)).mkdir();
						if (success) {
							System.out.println("Directory: "
									+ LastExportPath+DIR_WPD_APP + " created");
						}
						success = (new File(LastExportPath+DIR_WPD_APP+DIR_DATA)).mkdir();
						if (success) {
							System.out.println("Directory: "
									+ LastExportPath+DIR_WPD_APP+DIR_DATA + " created");
						}
						
						try {
							xmlp.write(LastExportPath+DIR_WPD_APP+DIR_DATA+File.separator+FILE_PROJECT);
							WidokKatalogi.refresh();
						 } catch (Exception e) {
							MessageBox messageBox = new MessageBox(shell,
									SWT.ICON_ERROR);
							messageBox.setText("Błąd");
							messageBox.setMessage("Wystąpił błąd przy zapisywaniu pliku projektu! Plik może nie być plikiem projektu lub jego format może nie być obsługiwany.");
							messageBox.open();
							e.printStackTrace();
						}
						// The save dialog gets the card's wpd_app folder with true, the same flag
						// used when saving to a newly chosen folder.
						ProgressBarSaveDialog pbd = new ProgressBarSaveDialog(shell,
								true,LastExportPath+DIR_WPD_APP);
						pbd.open();
				}
			}
		});

		new MenuItem(projectMenu, SWT.SEPARATOR);

		screensettingsItem = new MenuItem(projectMenu, SWT.NONE);
		screensettingsItem.setText("Ustawienia ekranu");
		screensettingsItem.setImage(new Image(Display.getCurrent(),
				"Images/wygaszacz.png"));
		screensettingsItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				new ManageWygaszaczWindow();
			}
		});
		
		globalsettingsItem = new MenuItem(projectMenu, SWT.NONE);
		globalsettingsItem.setText("Ustawienia ogólne");
		globalsettingsItem.setImage(new Image(Display.getCurrent(),
				"Images/wygaszacz.png"));
		globalsettingsItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				new ManageUstawieniaOgolneWindow();
			}
		});

		// Dialogs, fonts and the XML loader are created after the menu handlers are registered but
		// before the event loop, so they exist by the time any handler runs.
		RES = new Resources();
		
		FileLoadDialog = new FileDialog(shell,SWT.OPEN);
		FileSaveDialog = new FileDialog(shell,SWT.SAVE);
		DirectoryDialog = new DirectoryDialog(shell);
		DirectoryExportDialog = new DirectoryDialog(shell);
		
		// All four fonts share the face name of the shell's default font and differ only in size
		// and weight.
		FontData fd = shell.getFont().getFontData()[0];
		font = new Font(Display.getCurrent(),
				fd.getName(), 10, SWT.NORMAL);
		font_tiny = new Font(Display.getCurrent(),
				fd.getName(), 8, SWT.NORMAL);
		font_bold = new Font(Display.getCurrent(),
				fd.getName(), 10, SWT.BOLD);
		font_big = new Font(Display.getCurrent(),
				fd.getName(), 12, SWT.NORMAL);
		
		xmlp = new XMLProject();
		
		

		// Only a positive APPEfont rebuilds font; with the default of 10, the size matches the
		// font made just above.
		if (APPEfont > 0) {
			font = new Font(Display.getCurrent(),
					fd.getName(), APPEfont, SWT.NORMAL);
		}

		shell.setText("WPD Editor v4.9.30.1");
		shell.setImage(new Image(Display.getCurrent(),
				"Images/edytuj_zasob.png"));
		shell.setMaximized(true);

		// Two columns: the catalogue tab folder on the left and the resources tab folder on the
		// right.
		final GridLayout sh_gl = new GridLayout();
		sh_gl.numColumns = 2;
		shell.setLayout(sh_gl);

		shell.addShellListener(new ShellListener() {
			@Override
			public void shellActivated(ShellEvent arg0) {
			}

			@Override
			public void shellClosed(ShellEvent arg0) {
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

		// The left column asks for 316 pixels of width and does not grab extra width, so
		// horizontal resizing goes to the right column, which sets grabExcessHorizontalSpace.
		GridData gd_tabsx = new GridData();
		gd_tabsx.widthHint = 316;
		gd_tabsx.grabExcessVerticalSpace = true;
		gd_tabsx.verticalAlignment = SWT.TOP;
		gd_tabsx.heightHint = 1808;

		GridData gd_tabsx2 = new GridData();
		gd_tabsx2.grabExcessVerticalSpace = true;
		gd_tabsx2.grabExcessHorizontalSpace = true;
		gd_tabsx2.widthHint = 1808;
		gd_tabsx2.verticalAlignment = SWT.TOP;
		gd_tabsx2.heightHint = 1808;
		
		GridData gd_tabsx4 = new GridData();
		gd_tabsx4.grabExcessHorizontalSpace = true;
		gd_tabsx4.widthHint = 1808;
		gd_tabsx4.horizontalSpan = 2;
		gd_tabsx4.verticalAlignment = SWT.TOP;

		// SWT.NULL is 0, which gives a tab folder with the default style.
		tabFolder = new TabFolder(shell, SWT.NULL);
		FillLayout fl = new FillLayout();
		tabFolder.setLayout(fl);
		tabFolder.setLayoutData(gd_tabsx);

		tabFolder2 = new TabFolder(shell, SWT.NULL);
		FillLayout fl2 = new FillLayout();
		tabFolder2.setLayout(fl2);
		tabFolder2.setLayoutData(gd_tabsx2);

		RowData rw_button_xx = new RowData();
		rw_button_xx.height = 32;
		rw_button_xx.width = 100;

		GridLayout gl_compx = new GridLayout();
		gl_compx.numColumns = 1;
		gl_compx.marginWidth = 0;
		gl_compx.verticalSpacing = 0;
		gl_compx.horizontalSpacing = 0;
		
		GridData gd_compx = new GridData();
		gd_compx.heightHint = 1040;
		gd_compx.grabExcessVerticalSpace = true;
		gd_compx.grabExcessHorizontalSpace = true;
		gd_compx.widthHint = 1808;

		// The catalogue view is built inside comp0, which is then set as the tab's control; comp1
		// below uses the same layout and layout-data objects.
		TabItem tabItem0 = new TabItem(tabFolder, SWT.NULL);
		tabItem0.setText("Katalogi");
		tabItem0.setImage(new Image(Display.getCurrent(), "Images/katalogi.png"));
		Composite comp0 = new Composite(tabFolder, SWT.NULL);
		comp0.setLayout(gl_compx);
		comp0.setLayoutData(gd_compx);
		new WidokKatalogi(comp0);
		tabItem0.setControl(comp0);

		TabItem tabItem1 = new TabItem(tabFolder2, SWT.NULL);
		tabItem1.setText("Zasoby");
		tabItem1.setImage(new Image(Display.getCurrent(), "Images/zasoby.png"));
		Composite comp1 = new Composite(tabFolder2, SWT.NULL);
		comp1.setLayout(gl_compx);
		comp1.setLayoutData(gd_compx);
		new WidokZasoby(comp1);
		tabItem1.setControl(comp1);

		// The menu bar is attached and the layout run only after all children exist, so the tab
		// folders are sized with their final contents.
		shell.setMenuBar(menuBar);
		shell.layout();
		shell.open();
		// Dispatches pending events or sleeps until one arrives. The loop ends when the shell is
		// disposed, either by shell.close() in the exit handler or by the window's close button.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
		
		// System.exit ends the process, including any threads still running once the display is
		// gone.
		System.exit(0);
	}

	/**
	 * Copies every icon PNG named by elem and, for a Directory, by every element below it, from
	 * the working directory's img/shape to the same relative folder under dirName. Each file is
	 * decoded and re-encoded with SWT rather than copied byte for byte, so this needs the current
	 * Display.
	 */
	public static void copy_icon_files(Element elem,String dirName)
	{
		// getClass().equals matches Directory exactly, so a subclass of Directory is not descended
		// into.
		if(elem.getClass().equals(Directory.class))
		{
			Iterator<Element> itre = ((Directory) elem).list.iterator();
			while (itre.hasNext()) 
			{
				Element el = itre.next();
				copy_icon_files(el,dirName);
			}
		}

		// The element's own icons are copied after its children's, so a Directory's own icons are
		// handled too.
		if(elem.getIcons() != null)
		{
			for(int i=0; i<elem.getIcons().length; i++)
			{
				// Null entries and the empty string are skipped, since matches("") is true only
				// for "". An icon named arrow maps to ./img/shape/arrow.png.
				if(elem.getIcons()[i] != null && !elem.getIcons()[i].matches(""))
				{
					File source = new File("."+DIR_IMG_SHAPE+File.separator+elem.getIcons()[i]+".png");
					// An icon with no source file is skipped without any message.
					if (source.exists())
					{
						Image tmp_img = new Image(Display.getCurrent(),"."+DIR_IMG_SHAPE+File.separator+elem.getIcons()[i]+".png");
						ImageLoader loader = new ImageLoader();
						loader.data = new ImageData[] {tmp_img.getImageData()};
						// The image is disposed as soon as its data is taken, because only the
						// ImageData is needed for saving.
						tmp_img.dispose();
						loader.save(dirName+DIR_IMG_SHAPE+File.separator+elem.getIcons()[i]+".png",SWT.IMAGE_PNG);
					}
				}
			}
		}
	}

	/**
	 * Deletes filedir and, for a folder, everything inside it, except any path equal to an entry
	 * in exclude. Returns whether filedir itself was deleted. The results for children are
	 * ignored, so a folder that still holds an excluded child returns false, because File.delete
	 * fails on a non-empty folder.
	 */
	public static boolean delete_file_dir(File filedir,File[] exclude)
	{
		for (int i=0;i<exclude.length;i++)
		{
			// Paths are compared as absolute path strings, so a spelling with a ".." segment does
			// not match the plain form of the same path.
			if(filedir.getAbsolutePath().contentEquals(exclude[i].getAbsolutePath()))
			{
				System.out.println("ABORT DELETE: "+filedir.getName());
				return false;
			}
		}
		
		System.out.println("DELETE: "+filedir.getName());
		if (filedir.exists())
		{
		    if ( filedir.isDirectory() )
		    {
		        // Get list of the files in the directory
		        File[] files = filedir.listFiles();
		        // Children go first because a directory can be removed only when it is empty.
		        for ( int i=0; i<files.length; i++ ) delete_file_dir(files[i],exclude);
		        return(filedir.delete());
		    }
		    else
		    {
		    	return(filedir.delete());
		    }     
		}
		else
		{
			// A path that does not exist counts as not deleted.
			return false;
		}
	}

	/**
	 * Recursively copies source to target, skipping any path in exclude. An excluded path returns
	 * true, so a skip counts as success to the caller. For a folder it creates target if needed
	 * and copies each child to the same name under target. It goes on after a failed child and
	 * returns false at the end if any child failed.
	 */
	public static boolean copy_file_dir(File source,File target,File[] exclude)
	{
		for (int i=0;i<exclude.length;i++)
		{
			if(source.getAbsolutePath().contentEquals(exclude[i].getAbsolutePath()))
			{
				System.out.println("ABORT COPY: "+source.getName());
				return true;
			}
		}
		System.out.println("COPY: "+source.getName()+" from "+source.getAbsolutePath()+" to "+target.getAbsolutePath());
	    if (source.isDirectory()) {
	        // mkdir makes only the last level, so target's parent must already exist.
	        if (!target.exists()) 
	        	target.mkdir();
	        String[] children = source.list();
	        // list() returns null when the folder cannot be read, and that is reported as a
	        // failure.
	        if (children == null) return false;
	        boolean success = true;
	        for (int i=0;i<children.length;i++)
	        {
	        	System.out.println("CHILD: "+children[i]);
	            if (!copy_file_dir(new File(source, children[i]),new File(target, children[i]),exclude)) success = false;
	        }
	        return success;
	    } else {
	        try {
				// A plain file is copied by copyFile; an IOException is printed and reported as
				// false.
				copyFile(source, target);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
	        return true;
	    }
	}
	
	/**
	 * Copies in to out with one channel transfer of in's full size; FileOutputStream creates out
	 * or truncates an existing file. Both channels are closed in finally, and any IOException is
	 * passed on to the caller.
	 */
	public static void copyFile(File in, File out) throws IOException 
	{
	    FileChannel inChannel = new FileInputStream(in).getChannel();
	    FileChannel outChannel = null;
	    try {
	        outChannel = new FileOutputStream(out).getChannel();
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    catch (IOException e) {
		    throw e;
		}
	    finally {
	         if (inChannel != null) {
	            inChannel.close();
	         }
	         if (outChannel != null) {
	            outChannel.close();
	         }
	    }
	} 
}
