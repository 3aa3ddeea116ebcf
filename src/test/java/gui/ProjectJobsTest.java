/*
 * Runs the longer jobs behind the project menu: saving to a card with ProgressBarSaveDialog, the
 * firmware update with ProgressBarUpdateDialog, and the screensaver and general settings windows.
 * The inputs are real files, mostly in a temporary folder. Test icons go into the shapes folder
 * under the working directory, where the save looks for them, and are removed after each test. The
 * tests check the files left on disk, the dialog's status text and buttons, and for the save, that
 * every image made during it is disposed.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import resources.Directory;

public class ProjectJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is the same relative folder that Fixture sets as LastImageLoadPath.
	 */
	static final File SHAPES = new File("." + WPDEditor.DIR_IMG_SHAPE);
	static final String[] ICONS = {"test-icon-dir", "test-icon-lamp"};

	@Before
	public void start() {
		Fixture.start();
	}

	@After
	public void removeIcons() {
		for (String icon : ICONS) new File(SHAPES, icon + ".png").delete();
		// The folder is deleted only if it is empty, so one that already held other files is kept.
		SHAPES.delete();
	}

	static void png(File file, int width, int height) {
		ImageLoader loader = new ImageLoader();
		// Makes a blank 24-bit image with direct colour masks, enough for ImageLoader to save a
		// PNG of the given size.
		loader.data = new ImageData[] {new ImageData(width, height, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000))};
		file.getParentFile().mkdirs();
		loader.save(file.getPath(), SWT.IMAGE_PNG);
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		// Writing and reading both use the default charset, so the text compares equal.
		Files.write(file.toPath(), text.getBytes());
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void saveWritesScaledImagesAndTheIconsInUse() throws Exception {
		File src = tmp.newFolder("src");
		png(new File(src, "one.png"), 640, 480);
		// The image is stored under its id "two", not under its file name.
		png(new File(src, "two.jpg.png"), 100, 50);
		// Each key is an {id, path} pair, and the value is left null.
		WPDEditor.ss_rIDs.put(new String[] {"one", new File(src, "one.png").getPath()}, null);
		WPDEditor.ss_rIDs.put(new String[] {"two", new File(src, "two.jpg.png").getPath()}, null);
		for (String icon : ICONS) png(new File(SHAPES, icon + ".png"), 8, 8);
		LinkedHashMap<String, String> v = new LinkedHashMap<>();
		v.put("name", "Salon");
		v.put("icon1", ICONS[0]);
		Directory salon = Resources.addDir(v, Resources.MainDirectory);
		v = new LinkedHashMap<>();
		v.put("systype", "output");
		v.put("icon2", ICONS[1]);
		Resources.addResource(v, salon);
		File target = tmp.newFolder("card");
		png(new File(target, "user/old.png"), 4, 4);
		// These leftovers are gone after the save, so the save empties user and img/shape before
		// filling them.
		png(new File(target, "img/shape/stale.png"), 4, 4);

		// The live image count must be the same after the save, so each image the save makes is
		// disposed by then.
		int images = Fixture.live(Image.class);
		ProgressBarSaveDialog d = new ProgressBarSaveDialog(WPDEditor.shell, true, target.getPath());
		d.open();

		assertEquals(images, Fixture.live(Image.class));
		assertTrue(d.label2.getText().startsWith("Projekt został zapisany pomyślnie."));
		assertEquals("[one.png, two.png]", sorted(new File(target, "user")));
		for (String id : new String[] {"one", "two"}) {
			ImageData saved = new ImageLoader().load(new File(target, "user/" + id + ".png").getPath())[0];
			assertEquals(320, saved.width);
			// A 640x480 source and a 100x50 source both come out 320x240.
			assertEquals(240, saved.height);
		}
		// Only the icons named by the folder and the output are copied.
		assertEquals("[test-icon-dir.png, test-icon-lamp.png]", sorted(new File(target, "img/shape")));
		assertTrue(Fixture.button(Fixture.dialog(), "OK").isEnabled());
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndCanBeClosed() throws Exception {
		File src = tmp.newFolder("src");
		png(new File(src, "one.png"), 64, 48);
		WPDEditor.ss_rIDs.put(new String[] {"one", new File(src, "one.png").getPath()}, null);
		// the card is gone: no folder can be made under its path
		ProgressBarSaveDialog d = new ProgressBarSaveDialog(WPDEditor.shell, true, new File(tmp.getRoot(), "gone/wpd_app").getPath());
		d.open();
		assertTrue(d.ok_button.isEnabled());
		assertTrue(d.label2.getText().startsWith("Wystąpił błąd"));
	}

	static String sorted(File dir) {
		List<String> names = new ArrayList<>(List.of(dir.list()));
		// Directory listing order varies by system, so names are sorted before comparing.
		names.sort(null);
		return names.toString();
	}

	@Test
	public void firmwareUpdateKeepsTheProjectAndCopiesTheRest() throws Exception {
		File src = tmp.newFolder("firmware");
		write(new File(src, "u-boot.bin"), "boot2");
		write(new File(src, "uImage"), "kernel2");
		write(new File(src, "scripts/run.sh"), "run2");
		write(new File(src, "wpd_app/img/basic/button.png"), "button2");
		write(new File(src, "wpd_app/theme/morski.gtkrc"), "theme2");
		write(new File(src, "wpd_app/wpd-app"), "app2");
		write(new File(src, "wpd_app/data/config.xml"), "factory");
		write(new File(src, "wpd_app/data/fonts.conf"), "fonts2");
		write(new File(src, "wpd_app/user/sample.png"), "sample");
		write(new File(src, "wpd_app/img/shape/factory.png"), "factory");
		// On the card, the files under the firmware folder are replaced and stale files in scripts
		// and img/basic are removed. data/config.xml stays, user and img/shape are left untouched,
		// and fonts.conf is taken from the firmware.
		File dest = tmp.newFolder("card");
		write(new File(dest, "uImage"), "kernel1");
		write(new File(dest, "scripts/old.sh"), "old");
		write(new File(dest, "wpd_app/wpd-app"), "app1");
		write(new File(dest, "wpd_app/img/basic/old.png"), "old");
		write(new File(dest, "wpd_app/data/config.xml"), "mine");
		write(new File(dest, "wpd_app/user/photo.png"), "photo");
		write(new File(dest, "wpd_app/img/shape/lamp.png"), "lamp");

		ProgressBarUpdateDialog d = new ProgressBarUpdateDialog(WPDEditor.shell);
		d.open();
		// open returns here without waiting for the user, so the paths can be typed into the
		// fields afterwards.
		d.text_src.setText(src.getPath());
		d.text_dest.setText(dest.getPath());
		// Both folders exist, and no message box is answered here.
		Fixture.press(d.shell, "Aktualizuj");

		assertEquals("boot2", read(new File(dest, "u-boot.bin")));
		assertEquals("kernel2", read(new File(dest, "uImage")));
		assertEquals("[run.sh]", sorted(new File(dest, "scripts")));
		assertEquals("app2", read(new File(dest, "wpd_app/wpd-app")));
		assertEquals("[button.png]", sorted(new File(dest, "wpd_app/img/basic")));
		assertEquals("theme2", read(new File(dest, "wpd_app/theme/morski.gtkrc")));
		assertEquals("mine", read(new File(dest, "wpd_app/data/config.xml")));
		assertEquals("fonts2", read(new File(dest, "wpd_app/data/fonts.conf")));
		assertEquals("[photo.png]", sorted(new File(dest, "wpd_app/user")));
		// factory.png and sample.png from the firmware do not reach the card.
		assertEquals("[lamp.png]", sorted(new File(dest, "wpd_app/img/shape")));
		assertTrue(d.update_button.isEnabled());
		assertTrue(d.label2.getText().startsWith("Proces aktualizacji został zakończony pomyślnie."));
	}

	@Test
	public void anUpdateThatCannotCopySaysSo() throws Exception {
		File src = tmp.newFolder("firmware");
		for (String f : new String[] {"u-boot.bin", "uImage", "scripts/run.sh", "wpd_app/img/basic/b.png", "wpd_app/theme/t.gtkrc", "wpd_app/wpd-app"})
			write(new File(src, f), "new");
		ProgressBarUpdateDialog d = new ProgressBarUpdateDialog(WPDEditor.shell);
		d.open();
		// a target typed by hand that does not exist, with Yes to the warning
		d.text_src.setText(src.getPath());
		d.text_dest.setText(new File(tmp.getRoot(), "nocard").getPath());
		// The target does not exist. After Yes to the warning the copy fails and the error text is
		// shown.
		Fixture.pressAndConfirm(d.shell, "Aktualizuj");
		assertTrue(d.label2.getText().startsWith("Wystąpił błąd"));

		// a source that is gone, with Yes to the warning
		File dest = tmp.newFolder("card");
		write(new File(dest, "wpd_app/img/shape/lamp.png"), "lamp");
		d.text_src.setText(new File(tmp.getRoot(), "nofirmware").getPath());
		d.text_dest.setText(dest.getPath());
		Fixture.pressAndConfirm(d.shell, "Aktualizuj");
		assertTrue(d.label2.getText().startsWith("Wystąpił błąd"));
		// After a failed update the button is enabled again, so the user can retry.
		assertTrue(d.update_button.isEnabled());
	}

	static void selectImage(int row) {
		ManageWygaszaczWindow.img_list.setSelection(row);
		// The window reacts only to the Selection event, not to setSelection alone.
		ManageWygaszaczWindow.img_list.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void screenSettingsAreStoredOnSave() throws Exception {
		WPDEditor.ss_rIDs.put(new String[] {"one", "/nowhere/one.png"}, null);
		WPDEditor.ss_rIDs.put(new String[] {"two", "/nowhere/two.png"}, null);
		File three = tmp.newFile("three.png"), four = tmp.newFile("four.png");
		png(three, 40, 30);
		png(four, 40, 30);
		new ManageWygaszaczWindow();
		Fixture.choose(three);
		// three.png is added as the third row, index 2, under the id "three".
		Fixture.press(Fixture.dialog(), "Dodaj");
		selectImage(2);
		Fixture.press(Fixture.dialog(), "Usuń");
		selectImage(0);
		Fixture.choose(four);
		// Zmień replaces row 0, "one", with four.png. The expected order shows the new image last,
		// after "two".
		Fixture.press(Fixture.dialog(), "Zmień");
		// a time that is not a whole number stops the save before anything is stored
		((Text) Fixture.field(Fixture.dialog(), "Czas włączenia wygaszacza [s]:")).setText("60");
		((Text) Fixture.field(Fixture.dialog(), "Czas przełączania slajdów [s]:")).setText("5 s");
		// "5 s" is not a whole number, so the save stops. Yes closes the error box, nothing is
		// stored, and the window stays open for the corrected values below.
		Fixture.pressAndConfirm(Fixture.dialog(), "Zapisz");
		assertEquals(30, WPDEditor.ss_time);
		assertEquals("one", WPDEditor.ss_rIDs.keySet().iterator().next()[0]);
		assertNotSame(WPDEditor.shell, Fixture.dialog());
		((Text) Fixture.field(Fixture.dialog(), "Czas włączenia wygaszacza [s]:")).setText("60");
		((Text) Fixture.field(Fixture.dialog(), "Czas przełączania slajdów [s]:")).setText("5");
		((Text) Fixture.field(Fixture.dialog(), "Czas wyłączenia podświetlenia [s]:")).setText("300");
		// Index 2 is "digital-clock" in the type map that Fixture builds.
		ManageWygaszaczWindow.type_ss.select(2);
		ManageWygaszaczWindow.type_ss.notifyListeners(SWT.Selection, new Event());
		Fixture.press(Fixture.dialog(), "Zapisz");

		assertEquals(60, WPDEditor.ss_time);
		assertEquals(5, WPDEditor.ss_switchtime);
		assertEquals(300, WPDEditor.brioff_time);
		assertEquals("digital-clock", WPDEditor.ss_type);
		List<String> images = new ArrayList<>();
		for (String[] image : WPDEditor.ss_rIDs.keySet()) images.add(image[0] + " " + image[1]);
		assertEquals(List.of("two /nowhere/two.png", "four " + four.getPath()), images);
	}

	@Test
	public void globalSettingsAreStoredOnSave() {
		new ManageUstawieniaOgolneWindow();
		ManageUstawieniaOgolneWindow.theme.setSelection(true);
		ManageUstawieniaOgolneWindow.kbd_sound.setSelection(true);
		ManageUstawieniaOgolneWindow.touchblocked.setSelection(true);
		ManageUstawieniaOgolneWindow.clicksound.setText("chirp");
		ManageUstawieniaOgolneWindow.touchsens.setText("9");
		Fixture.press(Fixture.dialog(), "Zapisz");

		// The boxes left unticked stay false after the save.
		assertFalse(WPDEditor.hide_menu_ss_time);
		assertTrue(WPDEditor.hide_menu_theme);
		assertFalse(WPDEditor.hide_menu_tukan_addr);
		assertFalse(WPDEditor.kbd_inverted);
		assertTrue(WPDEditor.kbd_sound);
		assertTrue(WPDEditor.touchblocked);
		assertEquals("chirp", WPDEditor.clicksound);
		assertEquals("9", WPDEditor.touchsens);
		// The main shell is enabled again after the settings window saves.
		assertTrue(WPDEditor.shell.isEnabled());
	}
}
