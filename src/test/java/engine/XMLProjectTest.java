/*
 * Checks that the project reader and writer reproduce a configuration. A sample XML holding nested
 * folders, several kinds of control and the screen and keypad settings is read into
 * Resources.MainDirectory and WPDEditor's static fields. It is written out, cleared with
 * Fixture.reset and read back, and both the tree and the settings must print the same as before.
 * Two more tests check that a read that throws leaves nothing behind for the next read, and that
 * an empty project survives a write and a read.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gui.Fixture;
import gui.Resources;
import gui.WPDEditor;
import resources.Blind;
import resources.Directory;
import resources.Element;
import resources.Output;
import resources.Sensor;
import resources.Thermostate;

public class XMLProjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The sample has a control at the top, a folder holding a blind and a nested folder, a
	 * thermometer (checked only as a plain Element) and a thermostate. Each "icons" list is split
	 * on spaces into icon1, icon2 and so on, as the assertions show.
	 */
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<configuration>\n"
			+ " <keypad inverted=\"true\" sound=\"true\"/>\n"
			+ " <touchscreen wakesup=\"false\" sensitivity=\"7\"/>\n"
			+ " <settings>\n"
			+ "  <screensaver visible=\"false\"/>\n"
			+ "  <themes visible=\"true\"/>\n"
			+ "  <tukan visible=\"false\"/>\n"
			+ " </settings>\n"
			+ " <clicksound type=\"beep\"/>\n"
			+ " <screensaver type=\"slideshow\" time=\"45\" lamptime=\"120\">\n"
			+ "  <switchtime>8</switchtime>\n"
			+ "  <images path=\"/user\">one two</images>\n"
			+ " </screensaver>\n"
			+ " <navigator>\n"
			+ "  <control systype=\"output\" sysname=\"OUT1\" name=\"Lampa\" icons=\"lamp-off lamp-on\" default=\"true\"/>\n"
			+ "  <dir name=\"Salon\" icons=\"sofa\">\n"
			+ "   <control systype=\"blind\" sysname=\"BL1\" name=\"Okno\" icons=\"b1 b2 b3\" defaultturn=\"true\" clicksound=\"tic\"/>\n"
			+ "   <dir name=\"Kąt\" icons=\"corner\">\n"
			+ "    <control systype=\"sensor\" sysname=\"S1\" name=\"Ruch\" icons=\"s1 s2\"/>\n"
			+ "    <control systype=\"thermometer\" sysname=\"TM1\" name=\"Temp\" icons=\"tm1 tm2\"/>\n"
			+ "   </dir>\n"
			+ "  </dir>\n"
			+ "  <control systype=\"thermostate\" sysname=\"T1\" name=\"Ciepło\" icons=\"t1 t2\" opencontrol=\"true\"/>\n"
			+ " </navigator>\n"
			+ "</configuration>\n";

	@Test
	public void readsAndWritesBackTheSameProject() throws Exception {
		Fixture.start();
		File data = tmp.newFolder("data");
		File config = new File(data, "config.xml");
		Files.write(config.toPath(), CONFIG.getBytes("UTF-8"));
		// The expected image path below is data/../user/one.png, so the images path "/user" is
		// resolved against this folder, which must be set before the read.
		WPDEditor.LastProjectLoadPath = data.getPath();

		WPDEditor.xmlp.read(config.getPath());

		List<Element> top = Resources.MainDirectory.list;
		assertEquals(3, top.size());
		Output out = (Output) top.get(0);
		assertEquals("Lampa", out.getValue("name"));
		assertEquals("lamp-off", out.getValue("icon1"));
		assertEquals("lamp-on", out.getValue("icon2"));
		assertEquals("true", out.getValue("default"));
		// The XML gives this control no defaultturn, and it reads back as "false".
		assertEquals("false", out.getValue("defaultturn"));
		Directory salon = (Directory) top.get(1);
		assertEquals("sofa", salon.getValue("icon1"));
		Blind blind = (Blind) salon.list.get(0);
		assertSame(salon, blind.getParent());
		assertEquals("b3", blind.getValue("icon3"));
		assertEquals("true", blind.getValue("defaultturn"));
		assertEquals("tic", blind.getValue("clicksound"));
		Directory kat = (Directory) salon.list.get(1);
		assertEquals("Kąt", kat.getValue("name"));
		assertEquals("Ruch", ((Sensor) kat.list.get(0)).getValue("name"));
		Element temp = kat.list.get(1);
		assertEquals("Temp", temp.getValue("name"));
		// The icon array has three slots, so a control with two icon names ends in null.
		assertEquals("[tm1, tm2, null]", java.util.Arrays.toString(temp.getIcons()));
		assertEquals("true", ((Thermostate) top.get(2)).getValue("opencontrol"));

		String settings = settings();
		// The fields come in settings() order. The third "true" comes with wakesup="false", and
		// the three visible flags false, true, false come back as hide flags true, false, true.
		assertEquals("true true true 7 true false true beep slideshow 45 120 8 [one, two] "
				+ new File(data, "../user/one.png").toURI().normalize().getPath(), settings);

		String tree = tree(Resources.MainDirectory);
		File copy = tmp.newFile("copy.xml");
		WPDEditor.xmlp.write(copy.getPath());
		// Clearing first means a value that the written copy fails to carry cannot survive from
		// the first read and pass the comparison.
		Fixture.reset();
		WPDEditor.xmlp.read(copy.getPath());
		assertEquals(tree, tree(Resources.MainDirectory));
		assertEquals(settings, settings());
	}

	/**
	 * Puts every setting into one comparable string: the image ids in ss_rIDs order, and only the
	 * first image's path, normalized so that ".." parts compare equal.
	 */
	static String settings() {
		List<String> ids = new ArrayList<>();
		String path = null;
		for (String[] key : WPDEditor.ss_rIDs.keySet()) {
			ids.add(key[0]);
			if (path == null) path = new File(key[1]).toURI().normalize().getPath();
		}
		return WPDEditor.kbd_inverted + " " + WPDEditor.kbd_sound + " " + WPDEditor.touchblocked + " "
				+ WPDEditor.touchsens + " " + WPDEditor.hide_menu_ss_time + " " + WPDEditor.hide_menu_theme + " "
				+ WPDEditor.hide_menu_tukan_addr + " " + WPDEditor.clicksound + " " + WPDEditor.ss_type + " "
				+ WPDEditor.ss_time + " " + WPDEditor.brioff_time + " " + WPDEditor.ss_switchtime + " " + ids + " " + path;
	}

	/**
	 * Walks the tree depth first, with each folder's children in braces. Values go through a
	 * TreeMap so that key order does not matter, and each parent link is checked on the way.
	 */
	static String tree(Directory dir) {
		StringBuilder sb = new StringBuilder();
		for (Element el : dir.list) {
			assertSame(dir, el.getParent());
			sb.append(el.getClass().getSimpleName()).append(new java.util.TreeMap<>(el.getValues()));
			if (el instanceof Directory) sb.append('{').append(tree((Directory) el)).append('}');
		}
		return sb.toString();
	}

	@Test
	public void afterAFileThatFailsTheNextIsReadWhole() throws Exception {
		Fixture.start();
		File broken = tmp.newFile("broken.xml");
		// The control inside the folder has no systype, and the read of this file is expected to
		// throw.
		Files.write(broken.toPath(), "<configuration><navigator><dir name=\"A\" icons=\"a\"><control name=\"x\"/></dir></navigator></configuration>".getBytes("UTF-8"));
		try {
			WPDEditor.xmlp.read(broken.getPath());
		} catch (RuntimeException e) {
			// Otwórz shows its error box here
		}
		Fixture.reset();
		File config = tmp.newFile("config.xml");
		Files.write(config.toPath(), CONFIG.getBytes("UTF-8"));
		WPDEditor.xmlp.read(config.getPath());
		assertEquals(3, Resources.MainDirectory.list.size());
		// The second folder's parent must be the root, not a folder left over from the broken
		// read.
		assertSame(Resources.MainDirectory, Resources.MainDirectory.list.get(1).getParent());
	}

	@Test
	public void emptyProjectWritesAndReadsBack() throws Exception {
		Fixture.start();
		// an image whose file name is all extension has no id to write
		WPDEditor.ss_rIDs.put(new String[] {"", "/nowhere/.png"}, null);
		File copy = tmp.newFile("empty.xml");
		WPDEditor.xmlp.write(copy.getPath());
		WPDEditor.xmlp.read(copy.getPath());
		assertTrue(Resources.MainDirectory.list.isEmpty());
		// The defaults set by Fixture.reset, slideshow and 3, must come back after the round trip.
		assertEquals("slideshow", WPDEditor.ss_type);
		assertEquals(3, WPDEditor.ss_switchtime);
	}
}
