/*
 * Drives the folder view through its buttons and dialogs (create, rename, delete, copy, cut and
 * paste) and checks both the model (Directory lists and parent links) and the tree items kept in
 * WidokKatalogi.rIDs. The helpers press buttons in the newest shell that Fixture.dialog returns,
 * pick the icon through the file dialog that Fixture.choose swaps in, and select tree items by
 * firing the Selection event the view listens for. Controls are added straight through
 * Resources.addResource rather than through the control dialog.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;

import resources.Control;
import resources.Directory;
import resources.Element;

public class KatalogiTest {

	@Before
	public void start() {
		Fixture.start();
	}

	/** Katalogi > Utwórz, then Nazwa and Ikona, then Dodaj. */
	static Directory create(String name) {
		// Utwórz opens the folder dialog as a new shell, so Fixture.dialog finds it.
		Fixture.press(Fixture.katalogi, "Utwórz");
		((Text) Fixture.field(Fixture.dialog(), "Nazwa:")).setText(name);
		// Przeglądaj then gets this path without a native dialog, and icon1 reads "folder", the
		// file name without its extension.
		Fixture.choose(new File("img/shape/folder.png"));
		Fixture.press(Fixture.dialog(), "Przeglądaj");
		Fixture.press(Fixture.dialog(), "Dodaj");
		// The new folder goes to the end of the list of the folder selected in the tree, so the
		// last element is the one just made.
		Directory parent = (Directory) WidokKatalogi.selected;
		return (Directory) parent.list.get(parent.list.size() - 1);
	}

	static void select(Element dir) {
		// The root has its own item, MainDir, and is not kept in rIDs.
		TreeItem item = dir == Resources.MainDirectory ? WidokKatalogi.MainDir : WidokKatalogi.rIDs.get(dir);
		WidokKatalogi.tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		// setSelection alone sends no event. Notifying Selection with e.item set is what makes the
		// view update WidokKatalogi.selected and the resource list.
		WidokKatalogi.tree.notifyListeners(SWT.Selection, e);
	}

	/**
	 * Fills every value an output carries, so that a copy can be compared key by key with its
	 * original.
	 */
	static Control output(Directory dir, String name) {
		LinkedHashMap<String, String> v = new LinkedHashMap<>();
		v.put("systype", "output");
		v.put("sysname", "OUT-" + name);
		v.put("name", name);
		v.put("icon1", "off");
		v.put("icon2", "on");
		v.put("default", "false");
		v.put("defaultturn", "false");
		v.put("opencontrol", "false");
		v.put("clicksound", "default");
		return Resources.addResource(v, dir);
	}

	@Test
	public void createsFoldersAlsoInsideAnother() {
		Directory salon = create("Salon");
		assertSame(Resources.MainDirectory, salon.getParent());
		assertEquals("folder", salon.getValue("icon1"));
		assertEquals("Salon", WidokKatalogi.MainDir.getItem(0).getText());
		select(salon);
		Directory kat = create("Kąt");
		assertSame(salon, kat.getParent());
		// Kąt went into the selected folder Salon, so the root still holds one folder.
		assertEquals(1, Resources.MainDirectory.list.size());
		assertEquals("Kąt", WidokKatalogi.rIDs.get(salon).getItem(0).getText());
	}

	@Test
	public void renameShowsInTheTree() {
		Directory salon = create("Salon");
		select(salon);
		Fixture.press(Fixture.katalogi, "Edytuj");
		((Text) Fixture.field(Fixture.dialog(), "Nazwa:")).setText("Pokój");
		Fixture.press(Fixture.dialog(), "Zapisz");
		assertEquals("Pokój", salon.getValue("name"));
		assertEquals("Pokój", WidokKatalogi.rIDs.get(salon).getText());
	}

	@Test
	public void deletesTheSelectedFolderWithItsControls() {
		Directory salon = create("Salon");
		Control lamp = output(salon, "Lampa");
		select(salon);
		// Selecting the folder lists its contents in the resource table, here the one lamp.
		assertEquals(1, WidokZasoby.list.getItemCount());
		// Usuń asks first, and pressAndConfirm answers Yes in the message box.
		Fixture.pressAndConfirm(Fixture.katalogi, "Usuń");
		assertTrue(Resources.MainDirectory.list.isEmpty());
		assertTrue(WidokKatalogi.rIDs.get(salon).isDisposed());
		// Both the tree item and the lamp's table row are disposed, although the maps still hold
		// them.
		assertTrue(WidokZasoby.rIDs.get(lamp).isDisposed());
	}

	@Test
	public void copyIsIndependentOfTheOriginal() {
		Directory salon = create("Salon");
		Control lamp = output(salon, "Lampa");
		select(salon);
		Fixture.press(Fixture.katalogi, "Kopiuj");
		select(Resources.MainDirectory);
		Fixture.press(Fixture.katalogi, "Wklej");

		assertEquals(2, Resources.MainDirectory.list.size());
		Directory copy = (Directory) Resources.MainDirectory.list.get(1);
		assertEquals("Salon", WidokKatalogi.rIDs.get(copy).getText());
		Element copied = copy.list.get(0);
		assertSame(copy, copied.getParent());
		// The copy's values start equal. The changes below show they are a separate map.
		assertEquals(lamp.getValues(), copied.getValues());

		copied.setValue("name", "Kinkiet");
		copy.setValue("name", "Kopia");
		assertEquals("Lampa", lamp.getValue("name"));
		assertEquals("Salon", salon.getValue("name"));

		// Domyślny zasób (klik) = Tak on the copy leaves it set on the copy
		new ManageZasobyWindow((Control) copied, null);
		Combo combo = (Combo) Fixture.field(Fixture.dialog(), "Domyślny zasób (klik):");
		combo.select(combo.indexOf("Tak"));
		Fixture.press(Fixture.dialog(), "Zapisz");
		assertEquals("true", copied.getValue("default"));
		assertEquals("false", lamp.getValue("default"));
	}

	@Test
	public void copyHoldsItsOwnControlOfATypeWithoutAClass() {
		Directory salon = create("Salon");
		LinkedHashMap<String, String> v = new LinkedHashMap<>();
		v.put("systype", "thermometer");
		v.put("sysname", "TM1");
		v.put("icons", "thermo");
		// No class exists for the thermometer type, so the control is a plain Control, and its
		// copy must be one too.
		Control thermo = Resources.addResource(v, salon);
		select(salon);
		Fixture.press(Fixture.katalogi, "Kopiuj");
		select(Resources.MainDirectory);
		Fixture.press(Fixture.katalogi, "Wklej");

		Element copied = ((Directory) Resources.MainDirectory.list.get(1)).list.get(0);
		assertEquals(Control.class, copied.getClass());
		assertEquals(v, copied.getValues());
		copied.setValue("sysname", "TM2");
		assertEquals("TM1", thermo.getValue("sysname"));
	}

	@Test
	public void cutAndPasteMovesTheFolder() {
		Directory salon = create("Salon");
		Directory kuchnia = create("Kuchnia");
		select(salon);
		Fixture.press(Fixture.katalogi, "Wytnij");
		select(kuchnia);
		Fixture.press(Fixture.katalogi, "Wklej");
		assertEquals(1, Resources.MainDirectory.list.size());
		assertSame(kuchnia, salon.getParent());
		assertTrue(kuchnia.list.contains(salon));
		assertSame(WidokKatalogi.rIDs.get(kuchnia), WidokKatalogi.rIDs.get(salon).getParentItem());

		// pasted into itself, or into one of its own folders, a folder stays where it is
		select(salon);
		Fixture.press(Fixture.katalogi, "Wytnij");
		Fixture.press(Fixture.katalogi, "Wklej");
		select(kuchnia);
		Fixture.press(Fixture.katalogi, "Wytnij");
		select(salon);
		Fixture.press(Fixture.katalogi, "Wklej");
		assertSame(Resources.MainDirectory, kuchnia.getParent());
		assertSame(kuchnia, salon.getParent());
		assertEquals(List.of(salon), kuchnia.list);
		assertFalse(WidokKatalogi.rIDs.get(salon).isDisposed());
		assertSame(WidokKatalogi.rIDs.get(kuchnia), WidokKatalogi.rIDs.get(salon).getParentItem());
	}

	@Test
	public void afterRebuildOrDeletingTheSelectedFolderNewOnesLandInTheRoot() {
		Directory salon = create("Salon");
		select(salon);
		// Rebuilding the tree drops the selection, so the next folder is made in the root.
		WidokKatalogi.refresh();
		Directory next = create("Kuchnia");
		assertSame(Resources.MainDirectory, next.getParent());

		select(next);
		Fixture.pressAndConfirm(Fixture.katalogi, "Usuń");
		// Deleting the selected folder leaves nothing selected, and a control made now goes to the
		// root, not into the deleted folder.
		assertEquals(0, WidokKatalogi.tree.getSelectionCount());
		// A null control with a type opens the form for a new control of that type.
		ManageZasobyWindow w = new ManageZasobyWindow(null, "logic");
		((ManText) w.HMFields.get("sysname")).setValue("cmd");
		((ManText) w.HMFields.get("name")).setValue("Scena");
		((ManImageFile) w.HMFields.get("icon1")).setValue("scene.png");
		Fixture.press(w.shell, "Dodaj");
		assertEquals(2, Resources.MainDirectory.list.size());
		assertSame(Resources.MainDirectory, Resources.MainDirectory.list.get(1).getParent());
		assertTrue(next.list.isEmpty());
	}
}
