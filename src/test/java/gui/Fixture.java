package gui;

import java.io.File;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import engine.XMLProject;

/**
 * Does what WPDEditor.main does before its event loop, without the splash screen and the loop,
 * once per test run, and gives the tests a way to press buttons and answer message boxes.
 */
public class Fixture {

	public static Composite katalogi, zasoby;

	/**
	 * The display and windows are built only on the first call. Every later call only resets, so
	 * tests can run in any order within one run.
	 */
	public static void start() {
		if (WPDEditor.display == null) {
			WPDEditor.ss_IDs = new LinkedHashMap<>();
			WPDEditor.ss_rIDs = new LinkedHashMap<>();
			WPDEditor.LastImageLoadPath = new File(".").getAbsolutePath() + WPDEditor.DIR_IMG_SHAPE;
			WPDEditor.ss_type_IDs = new LinkedHashMap<>();
			WPDEditor.ss_type_rIDs = new LinkedHashMap<>();
			// Array index fixes each type's id: slideshow 0, analog-clock 1, digital-clock 2.
			// Tests select type 2 expecting digital-clock.
			String[] types = {"slideshow", "analog-clock", "digital-clock"};
			for (int i = 0; i < types.length; i++) {
				WPDEditor.ss_type_IDs.put(i, types[i]);
				WPDEditor.ss_type_rIDs.put(types[i], i);
			}
			DeviceData tracked = new DeviceData();
			// Tracking makes DeviceData.objects list undisposed resources, which live() counts.
			tracked.tracking = true;
			WPDEditor.display = new Display(tracked);
			WPDEditor.shell = new Shell(WPDEditor.display, SWT.SHELL_TRIM);
			WPDEditor.RES = new Resources();
			WPDEditor.FileLoadDialog = new FileDialog(WPDEditor.shell, SWT.OPEN);
			WPDEditor.FileSaveDialog = new FileDialog(WPDEditor.shell, SWT.SAVE);
			WPDEditor.DirectoryDialog = new DirectoryDialog(WPDEditor.shell);
			WPDEditor.DirectoryExportDialog = new DirectoryDialog(WPDEditor.shell);
			WPDEditor.font = WPDEditor.font_tiny = WPDEditor.font_bold = WPDEditor.font_big = WPDEditor.shell.getFont();
			WPDEditor.xmlp = new XMLProject();
			WPDEditor.shell.setLayout(new GridLayout(2, false));
			katalogi = new Composite(WPDEditor.shell, SWT.NONE);
			katalogi.setLayout(new GridLayout());
			new WidokKatalogi(katalogi);
			zasoby = new Composite(WPDEditor.shell, SWT.NONE);
			zasoby.setLayout(new GridLayout());
			new WidokZasoby(zasoby);
			WPDEditor.shell.setSize(1400, 800);
			WPDEditor.shell.open();
		}
		reset();
	}

	/** The start values, as Projekt > Nowy sets them. */
	public static void reset() {
		WPDEditor.CurrentProject = null;
		// The maps and the root list are emptied before refresh, so the tree is rebuilt from
		// nothing.
		WPDEditor.ss_rIDs.clear();
		WPDEditor.ss_IDs.clear();
		WidokZasoby.list.removeAll();
		WidokZasoby.IDs.clear();
		WidokZasoby.rIDs.clear();
		WidokKatalogi.IDs.clear();
		WidokKatalogi.rIDs.clear();
		Resources.MainDirectory.list.clear();
		WidokKatalogi.refresh();
		WPDEditor.ss_type = "slideshow";
		WPDEditor.ss_time = 30;
		WPDEditor.ss_switchtime = 3;
		WPDEditor.brioff_time = 0;
		WPDEditor.ss_images_path = WPDEditor.DIR_USER;
		WPDEditor.hide_menu_ss_time = WPDEditor.hide_menu_theme = WPDEditor.hide_menu_tukan_addr = false;
		WPDEditor.kbd_inverted = WPDEditor.kbd_sound = WPDEditor.touchblocked = false;
		WPDEditor.clicksound = "none";
		WPDEditor.touchsens = "5";
		// Windows left open by an earlier test are disposed so that dialog() finds this test's own
		// window.
		for (Shell s : WPDEditor.display.getShells())
			if (s != WPDEditor.shell) s.dispose();
		// A modal window may have left the main shell disabled.
		WPDEditor.shell.setEnabled(true);
	}

	/** How many images (or other resources of this kind) of the display are not yet disposed. */
	public static int live(Class<?> kind) {
		int n = 0;
		for (Object o : WPDEditor.display.getDeviceData().objects)
			if (kind.isInstance(o)) n++;
		return n;
	}

	/** Stands in for the native file dialog: the next file chosen is this one. */
	public static void choose(File file) {
		// SWT rejects widget subclasses unless checkSubclass is overridden.
		WPDEditor.FileLoadDialog = new FileDialog(WPDEditor.shell, SWT.OPEN) {
			@Override
			protected void checkSubclass() {
			}

			@Override
			public String open() {
				return file.getPath();
			}

			@Override
			public String getFileName() {
				return file.getName();
			}

			@Override
			public String getFilterPath() {
				return file.getParent();
			}
		};
	}

	/** The newest shell that is open beside the main one. */
	public static Shell dialog() {
		Shell[] shells = WPDEditor.display.getShells();
		// The last shell returned is taken as the newest.
		return shells[shells.length - 1];
	}

	public static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			// Texts are compared trimmed, so padding spaces on a button do not matter.
			if (c instanceof Button && text.equals(((Button) c).getText().trim())) return (Button) c;
			if (c instanceof Composite) {
				Button b = button((Composite) c, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** The input that follows the label with this text, in the shell or any group inside it. */
	public static Control field(Composite parent, String label) {
		Control[] c = parent.getChildren();
		for (int i = 0; i < c.length; i++) {
			// The input must be the next sibling of its label. A label that is the last child
			// throws here.
			if (c[i] instanceof Label && label.equals(((Label) c[i]).getText())) return c[i + 1];
			if (c[i] instanceof Composite) {
				Control f = field((Composite) c[i], label);
				if (f != null) return f;
			}
		}
		return null;
	}

	public static void press(Composite parent, String text) {
		// The event goes straight to the listeners, so it fires even on a disabled button.
		button(parent, text).notifyListeners(SWT.Selection, new Event());
	}

	/** Presses a button, and answers Yes in the message box that it opens. */
	public static void pressAndConfirm(Composite parent, String text) {
		// The message box runs its own loop inside press, so the answer is queued first and fires
		// from within that loop. It emits "response" with YES on every GtkMessageDialog; if none
		// is open it does nothing.
		WPDEditor.display.timerExec(300, () -> {
			for (long l = GTK.gtk_window_list_toplevels(); l != 0; l = OS.g_list_next(l)) {
				long w = OS.g_list_data(l);
				// The native type name is copied into Java bytes to compare it.
				byte[] name = new byte[(int) C.strlen(OS.G_OBJECT_TYPE_NAME(w))];
				C.memmove(name, OS.G_OBJECT_TYPE_NAME(w), name.length);
				if (new String(name).equals("GtkMessageDialog"))
					OS.g_signal_emit_by_name(w, "response\0".getBytes(), SWT.YES);
			}
		});
		press(parent, text);
	}
}
