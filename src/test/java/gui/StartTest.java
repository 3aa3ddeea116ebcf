/*
 * Checks that Fixture brings up the views (a single root item and a five-column resource table),
 * and that a splash screen closed before its own timer ends leaves the main shell enabled, both at
 * once and after that timer fires.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void viewsComeUp() {
		Fixture.start();
		assertEquals(1, WidokKatalogi.tree.getItemCount());
		assertEquals("Główny", WidokKatalogi.tree.getItem(0).getText());
		assertEquals(5, WidokZasoby.list.getColumnCount());
		assertEquals("Domyslny (obrót)", WidokZasoby.list.getColumn(4).getText());
		assertTrue(WidokZasoby.list.getColumn(4).getWidth() > 0);
	}

	@Test
	public void aSplashClosedEarlyLeavesTheEditorUsable() {
		Fixture.start();
		// Escape closes the splash as close() does
		WPDEditor.display.timerExec(100, () -> Fixture.dialog().close());
		new SplashScreen(300);
		assertTrue(WPDEditor.shell.isEnabled());
		// the splash's own timer runs out afterwards
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) WPDEditor.display.readAndDispatch();
		assertTrue(WPDEditor.shell.isEnabled());
	}
}
