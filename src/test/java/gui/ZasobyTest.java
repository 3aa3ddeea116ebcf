/*
 * Drives the resource table and ManageZasobyWindow: creating each kind of control, the rule of one
 * default across the project, saves stopped by an empty field, disposal of images when a folder is
 * listed again, controls of a type with no class of its own, deleting, copying and cutting. The
 * create and edit helpers act on the folder in WidokKatalogi.selected and on the table rows in
 * WidokZasoby.rIDs, so the tests select a folder first.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import resources.Blind;
import resources.Control;
import resources.Dimmer;
import resources.Directory;
import resources.Element;
import resources.Logic;
import resources.Output;
import resources.Partition;
import resources.RGBW;
import resources.Sensor;
import resources.Thermostate;

public class ZasobyTest {

	@Before
	public void start() {
		Fixture.start();
	}

	/** Zasoby > Utwórz > a kind: every field filled, "Domyślny zasób (klik)" = Tak where there is one, then Dodaj. */
	static Control create(String type, String name) {
		// A null control and a type open the form for a new control of that type, with its inputs
		// in HMFields.
		ManageZasobyWindow w = new ManageZasobyWindow(null, type);
		for (Map.Entry<String, ManField> f : w.HMFields.entrySet()) {
			// Image fields get "<key>.png", so icon1 reads back as "icon1", without the extension.
			if (f.getValue() instanceof ManImageFile) ((ManImageFile) f.getValue()).setValue(f.getKey() + ".png");
			else if (f.getValue() instanceof ManText && f.getValue().getValue().isEmpty())
				((ManText) f.getValue()).setValue(f.getKey().equals("name") ? name : "SYS-" + name);
		}
		Combo def = (Combo) Fixture.field(w.shell, "Domyślny zasób (klik):");
		// def is null when the form has no such field. The sensor row then shows Nie in column 3
		// below.
		if (def != null) def.select(def.indexOf("Tak"));
		Fixture.press(w.shell, "Dodaj");
		Directory dir = (Directory) WidokKatalogi.selected;
		return (Control) dir.list.get(dir.list.size() - 1);
	}

	static void edit(Element dir, Control ctrl, boolean click, boolean turn) {
		KatalogiTest.select(dir);
		// The table row for the control is found through rIDs. Edytuj edits the selected row.
		WidokZasoby.list.setSelection(WidokZasoby.rIDs.get(ctrl));
		Fixture.press(Fixture.zasoby, "Edytuj");
		if (click) select("Domyślny zasób (klik):");
		if (turn) select("Domyślny zasób (obrót):");
		Fixture.press(Fixture.dialog(), "Zapisz");
	}

	static void select(String label) {
		Combo c = (Combo) Fixture.field(Fixture.dialog(), label);
		c.select(c.indexOf("Tak"));
	}

	@Test
	public void createsEachKindInTheSelectedFolder() {
		Directory salon = KatalogiTest.create("Salon");
		KatalogiTest.select(salon);
		// Each entry holds a systype, the class it must produce and the kind label shown in column
		// 2.
		Object[][] kinds = {
				{"output", Output.class, "Wyjście"}, {"blind", Blind.class, "Roleta"},
				{"partition", Partition.class, "Partycja"}, {"dimmer", Dimmer.class, "Ściemniacz"},
				{"rgb", RGBW.class, "RGB"}, {"thermostate", Thermostate.class, "Termostat"},
				{"logic", Logic.class, "Logika"}, {"sensor", Sensor.class, "Czujka"}};
		for (Object[] kind : kinds) {
			Control c = create((String) kind[0], "N-" + kind[0]);
			assertSame(kind[1], c.getClass());
			assertSame(salon, c.getParent());
			assertEquals("icon1", c.getIcons()[0]);
			TableItem row = WidokZasoby.rIDs.get(c);
			// The name column is trimmed before comparing.
			assertEquals("N-" + kind[0], row.getText(0).trim());
			assertEquals("SYS-N-" + kind[0], row.getText(1));
			assertEquals(kind[2], row.getText(2));
			assertEquals(c instanceof Sensor ? "Nie" : "Tak", row.getText(3));
			assertEquals("Nie", row.getText(4));
		}
		assertEquals(8, salon.list.size());
		assertEquals(1, Resources.MainDirectory.list.size());
	}

	@Test
	public void onlyTheLastControlSavedWithTakKeepsTheDefault() {
		Control a = create("output", "A");
		Directory salon = KatalogiTest.create("Salon");
		KatalogiTest.select(salon);
		Control b = create("dimmer", "B");

		// a is in the root and b is in Salon. Saving a with Tak clears b's click default, though
		// they are in different folders.
		edit(Resources.MainDirectory, a, true, true);
		assertEquals("true", a.getValue("default"));
		assertEquals("false", b.getValue("default"));
		// b takes the click default from a, but a keeps the turn default because turn was not set
		// here.
		edit(salon, b, true, false);
		assertEquals("false", a.getValue("default"));
		assertEquals("true", b.getValue("default"));
		assertEquals("true", a.getValue("defaultturn"));
		// Setting turn on b clears a's turn default. Column 4 shows Tak for b.
		edit(salon, b, false, true);
		assertEquals("false", a.getValue("defaultturn"));
		assertEquals("true", b.getValue("defaultturn"));
		assertEquals("Tak", WidokZasoby.rIDs.get(b).getText(4));
	}

	@Test
	public void aSaveStoppedByAnEmptyFieldLeavesControlAndFolderAsTheyWere() {
		Directory salon = KatalogiTest.create("Salon");
		KatalogiTest.select(salon);
		Control led = create("rgb", "Pasek LED");
		WidokZasoby.list.setSelection(WidokZasoby.rIDs.get(led));
		Fixture.press(Fixture.zasoby, "Edytuj");
		((Text) Fixture.field(Fixture.dialog(), "Nazwa użytkowa:")).setText("");
		// The save is refused. Yes closes the message box, and Anuluj closes the form without
		// storing anything.
		Fixture.pressAndConfirm(Fixture.dialog(), "Zapisz");
		Fixture.press(Fixture.dialog(), "Anuluj");
		assertEquals("Pasek LED", led.getValue("name"));

		// The folder Edytuj still works on Salon, the folder left selected.
		Fixture.press(Fixture.katalogi, "Edytuj");
		((Text) Fixture.field(Fixture.dialog(), "Nazwa:")).setText("");
		Fixture.pressAndConfirm(Fixture.dialog(), "Zapisz");
		Fixture.press(Fixture.dialog(), "Anuluj");
		assertEquals("Salon", salon.getValue("name"));
	}

	@Test
	public void listingAFolderAgainLeavesNoImagesBehind() {
		Directory salon = KatalogiTest.create("Salon");
		KatalogiTest.select(salon);
		create("output", "Lampa");
		create("blind", "Okno");
		int images = Fixture.live(Image.class);
		KatalogiTest.select(salon);
		KatalogiTest.select(salon);
		// Listing the same folder twice must not raise the live image count.
		assertEquals(images, Fixture.live(Image.class));
	}

	@Test
	public void controlsOfATypeWithoutAClassAreListed() {
		Directory salon = KatalogiTest.create("Salon");
		for (String type : new String[] {"thermometer", "camera"}) {
			LinkedHashMap<String, String> v = new LinkedHashMap<>();
			v.put("systype", type);
			v.put("sysname", "S-" + type);
			v.put("name", "N-" + type);
			v.put("icon1", "i-" + type);
			Resources.addResource(v, salon);
		}
		KatalogiTest.select(salon);
		assertEquals("N-thermometer", WidokZasoby.list.getItem(0).getText(0).trim());
		// The thermometer has a label, while the camera's kind column stays empty. Both still get
		// a row.
		assertEquals("Termometr", WidokZasoby.list.getItem(0).getText(2));
		assertEquals("S-camera", WidokZasoby.list.getItem(1).getText(1));
		assertEquals("", WidokZasoby.list.getItem(1).getText(2));
		assertEquals("i-camera", salon.list.get(1).getIcons()[0]);
	}

	@Test
	public void deletesTheSelectedControl() {
		Control a = create("output", "A");
		Control b = create("blind", "B");
		WidokZasoby.list.setSelection(WidokZasoby.rIDs.get(a));
		// Usuń asks first, and pressAndConfirm answers Yes.
		Fixture.pressAndConfirm(Fixture.zasoby, "Usuń");
		assertEquals(1, Resources.MainDirectory.list.size());
		assertSame(b, Resources.MainDirectory.list.get(0));
		assertTrue(WidokZasoby.rIDs.get(a).isDisposed());
		assertEquals(1, WidokZasoby.list.getItemCount());
	}

	@Test
	public void copyIsIndependentAndCutMoves() {
		Directory salon = KatalogiTest.create("Salon");
		Directory kuchnia = KatalogiTest.create("Kuchnia");
		KatalogiTest.select(salon);
		Control lamp = create("output", "Lampa");

		WidokZasoby.list.setSelection(WidokZasoby.rIDs.get(lamp));
		Fixture.press(Fixture.zasoby, "Kopiuj");
		KatalogiTest.select(kuchnia);
		Fixture.press(Fixture.zasoby, "Wklej");
		Element copy = kuchnia.list.get(0);
		assertEquals(lamp.getValues(), copy.getValues());
		// The copy has its own value map, so the rename below leaves the original alone.
		assertNotSame(lamp.getValues(), copy.getValues());
		assertEquals("Lampa", WidokZasoby.rIDs.get(copy).getText(0));
		copy.setValue("name", "Kinkiet");
		assertEquals("Lampa", lamp.getValue("name"));

		KatalogiTest.select(salon);
		WidokZasoby.list.setSelection(WidokZasoby.rIDs.get(lamp));
		Fixture.press(Fixture.zasoby, "Wytnij");
		KatalogiTest.select(kuchnia);
		Fixture.press(Fixture.zasoby, "Wklej");
		assertTrue(salon.list.isEmpty());
		assertSame(kuchnia, lamp.getParent());
		assertEquals(2, kuchnia.list.size());
		// Cut and paste moves the same object, and its row in rIDs is a live one in Kuchnia's
		// listing.
		assertFalse(WidokZasoby.rIDs.get(lamp).isDisposed());
	}
}
