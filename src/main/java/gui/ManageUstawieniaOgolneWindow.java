/*
 * Shows a dialog of global device settings: six check boxes and two read-only combos, each filled
 * from a static field of WPDEditor. The check box listeners do nothing, so widget state is read
 * only when Save is pressed. Save then copies all eight widget states back into those WPDEditor
 * fields, while cancel or closing the window discards them. The main window stays disabled while
 * the dialog is open and is enabled again on every exit.
 */
package gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ManageUstawieniaOgolneWindow
{
	public Shell shell;
	/**
	 * Static, so each new window overwrites them, and the save handler reads the widgets of the
	 * window built last.
	 */
	public static Button ss_time, theme, tukan_addr, kbd_inverted, kbd_sound, touchblocked;
	public static Combo clicksound, touchsens;
	
	public ManageUstawieniaOgolneWindow()
	{		
		// Disables the main window; save, cancel and the close listener each enable it again.
		WPDEditor.shell.setEnabled(false);
		shell = new Shell(WPDEditor.shell);
		shell.setText("Ustawienia globalne WPD");
				
		// The size is fixed here and never recomputed by pack, so the layout at the end fits the
		// groups inside 230 by 470.
		shell.setSize(230, 470);
		
		GridLayout sh_gl = new GridLayout();
		{
			sh_gl.numColumns = 1;
		}
		shell.setLayout(sh_gl);
		
		// Shared one-column layout for the check box groups grupa1 and grupa3; gr_gl2 is the
		// two-column variant used where a label sits beside a combo.
		GridLayout gr_gl = new GridLayout();
		{
			gr_gl.marginLeft = 4;
			gr_gl.marginRight = 4;
			gr_gl.marginTop = 4;
			gr_gl.marginBottom = 4;
		}
		// Shared by every group and by the button bar, so each fills the shell width and sits at
		// the top of its cell.
		GridData gr_dt = new GridData();
		{
			gr_dt.horizontalAlignment = GridData.FILL;
			gr_dt.grabExcessHorizontalSpace = true;
			gr_dt.grabExcessVerticalSpace = false;
			gr_dt.verticalAlignment = SWT.TOP;
			gr_dt.widthHint = 768;
		}
		// Spans both columns, so the check box in the two-column touch group takes a full row
		// above the label and combo pair.
		GridData gr_dt2 = new GridData();
		{
			gr_dt2.horizontalAlignment = GridData.FILL;
			gr_dt2.grabExcessHorizontalSpace = true;
			gr_dt2.grabExcessVerticalSpace = false;
			gr_dt2.verticalAlignment = SWT.TOP;
			gr_dt2.widthHint = 768;
			gr_dt2.horizontalSpan = 2;
		}
		
		Group grupa1 = new Group(shell, SWT.SHADOW_ETCHED_IN);
			grupa1.setText("Pozycje w menu ustawień WPD");
			grupa1.setLayout(gr_gl);
			grupa1.setLayoutData(gr_dt);
			
			
			ss_time = new Button(grupa1, SWT.CHECK);
				ss_time.setText("Ukryj menu wygaszacza");
				ss_time.setSelection(WPDEditor.hide_menu_ss_time);
				ss_time.setLayoutData(new GridData());
				// Left empty on purpose in effect: a toggle changes nothing until Save reads
				// getSelection.
				ss_time.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0){}
	
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
				
				}
			});
			theme = new Button(grupa1, SWT.CHECK);
				theme.setText("Ukryj menu zmiany motywu");
				theme.setSelection(WPDEditor.hide_menu_theme);
				theme.setLayoutData(new GridData());
				theme.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0){}
	
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
				
				}
			});
			tukan_addr = new Button(grupa1, SWT.CHECK);
				tukan_addr.setText("Ukryj menu zmiany adresu");
				tukan_addr.setSelection(WPDEditor.hide_menu_tukan_addr);
				tukan_addr.setLayoutData(new GridData());
				tukan_addr.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0){}
	
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
				
				}
			});
		
		GridLayout gr_gl2 = new GridLayout();
		{
			gr_gl2.marginLeft = 4;
			gr_gl2.marginRight = 4;
			gr_gl2.marginTop = 4;
			gr_gl2.marginBottom = 4;
			gr_gl2.numColumns = 2;
		}		
		
		Group grupa2 = new Group(shell, SWT.SHADOW_ETCHED_IN);
			grupa2.setText("Ustawienia dźwięków WPD");
			grupa2.setLayout(gr_gl2);
			grupa2.setLayoutData(gr_dt);
		
			Label clicksound_label = new Label(grupa2, SWT.NONE);
				clicksound_label.setText("Efekt dźwiękowy dotyku:");
			
			clicksound = new Combo(grupa2, SWT.DROP_DOWN | SWT.READ_ONLY);
				// Items come from WPDEditor.clicksounds in array order.
				for(int i=0; i<WPDEditor.clicksounds.length; i++)
				{
					clicksound.add(WPDEditor.clicksounds[i]);
				}
				// A null or empty stored value falls back to showing "none".
				if((WPDEditor.clicksound != null) && (!WPDEditor.clicksound.matches("")))
				{
					clicksound.setText(WPDEditor.clicksound);
				}
				else
				{
					clicksound.setText("none");
				}
			
		Group grupa3 = new Group(shell, SWT.SHADOW_ETCHED_IN);
			grupa3.setText("Ustawienia klawiatury");
			grupa3.setLayout(gr_gl);
			grupa3.setLayoutData(gr_dt);
				
			// Keyboard options use the one-column layout, one check box per row.
			kbd_inverted = new Button(grupa3, SWT.CHECK);
				kbd_inverted.setText("Odwróć układ klawiatury");
				kbd_inverted.setSelection(WPDEditor.kbd_inverted);
				kbd_inverted.setLayoutData(new GridData());
				kbd_inverted.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0){}
	
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
				
				}
			});
			// Like the other check boxes, its state is stored only on Save.
			kbd_sound = new Button(grupa3, SWT.CHECK);
				kbd_sound.setText("Włącz dźwięk w klawiaturze");
				kbd_sound.setSelection(WPDEditor.kbd_sound);
				kbd_sound.setLayoutData(new GridData());
				kbd_sound.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0){}
	
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
				
				}
			});
		
		Group grupa4 = new Group(shell, SWT.SHADOW_ETCHED_IN);
			grupa4.setText("Ustawienia dotyku");
			grupa4.setLayout(gr_gl2);
			grupa4.setLayoutData(gr_dt);
				touchblocked = new Button(grupa4, SWT.CHECK);
					touchblocked.setText("Blokuj dotyk w wygaszaczu");
					touchblocked.setSelection(WPDEditor.touchblocked);
					touchblocked.setLayoutData(gr_dt2);
					touchblocked.addSelectionListener(new SelectionListener()
						{
							@Override
							public void widgetDefaultSelected(SelectionEvent arg0){}
				
							@Override
							public void widgetSelected(SelectionEvent arg0)
							{
							
							}
						});
				
				Label touchsens_label = new Label(grupa4, SWT.NONE);
					touchsens_label.setText("Czułość dotyku:");
				
				// Items come from WPDEditor.touchsenses in array order.
				touchsens = new Combo(grupa4, SWT.DROP_DOWN | SWT.READ_ONLY);
					for(int i=0; i<WPDEditor.touchsenses.length; i++)
					{
						touchsens.add(WPDEditor.touchsenses[i]);
					}
					// A null or empty stored sensitivity falls back to showing "5".
					if((WPDEditor.touchsens != null) && (!WPDEditor.touchsens.matches("")))
					{
						touchsens.setText(WPDEditor.touchsens);
					}
					else
					{
						touchsens.setText("5");
					}
		
		// Left alignment here and right alignment in gd_bc, inside two columns of equal width,
		// push the two buttons to opposite edges of the bar.
		GridData gd_bs = new GridData();
		{
			gd_bs.horizontalAlignment = SWT.LEFT;
			gd_bs.widthHint = 100;
			gd_bs.heightHint = 32;
		}
		GridData gd_bc = new GridData();
		{
			gd_bc.horizontalAlignment = SWT.RIGHT;
			gd_bc.widthHint = 100;
			gd_bc.heightHint = 32;
		}
		
		GridLayout gl_tb = new GridLayout();
		{
			gl_tb.makeColumnsEqualWidth = true;
			gl_tb.numColumns = 2;
		}
		
		Composite comp_tb = new Composite(shell, SWT.NONE);
		comp_tb.setLayout(gl_tb);
		comp_tb.setLayoutData(gr_dt);
		
		Button Bsave = new Button(comp_tb, SWT.PUSH);
			Bsave.setText("Zapisz");
			Bsave.setLayoutData(gd_bs);
			Bsave.addSelectionListener(new SelectionListener()
				{
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0){}
		
					@Override
					public void widgetSelected(SelectionEvent arg0)
					{			
						// Copies every widget state in one step; combos give their shown text, so
						// a fallback such as "none" or "5" is stored even if the user never picked
						// one.
						WPDEditor.hide_menu_ss_time = ss_time.getSelection();
						WPDEditor.hide_menu_theme = theme.getSelection();
						WPDEditor.hide_menu_tukan_addr = tukan_addr.getSelection();
						WPDEditor.kbd_inverted = kbd_inverted.getSelection();
						WPDEditor.kbd_sound = kbd_sound.getSelection();
						WPDEditor.touchblocked = touchblocked.getSelection();
						WPDEditor.clicksound = clicksound.getText();
						WPDEditor.touchsens = touchsens.getText();
						
						shell.getParent().setEnabled(true);
						shell.close();
					}
				});
		
		Button Bcancel = new Button(comp_tb, SWT.PUSH);
			Bcancel.setText("Anuluj");
			Bcancel.setLayoutData(gd_bc);
			Bcancel.addSelectionListener(new SelectionListener()
				{	
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0){}
		
					@Override
					public void widgetSelected(SelectionEvent arg0)
					{
						// Discards all changes: no WPDEditor field is written.
						shell.getParent().setEnabled(true);
						shell.close();
					}
				});
		
		// The groups are laid out explicitly because the shell is sized by hand rather than
		// packed.
		grupa1.layout();
		grupa2.layout();
		
		shell.addShellListener(new ShellListener()
			{
				@Override
				public void shellActivated(ShellEvent arg0){}
	
				@Override
				public void shellClosed(ShellEvent arg0)
				{
					// Covers closing through the window frame, where neither button handler runs.
					shell.getParent().setEnabled(true);
				}
	
				@Override
				public void shellDeactivated(ShellEvent arg0){}

				@Override
				public void shellDeiconified(ShellEvent arg0){}

				@Override
				public void shellIconified(ShellEvent arg0){}
			});
		
		shell.layout();
		// Centres on the main window: a parent at y 50 and 600 high with this 470-high shell gives
		// y = (600-470)/2+50 = 115.
		shell.setLocation(
				(WPDEditor.shell.getBounds().width-shell.getBounds().width)/2+WPDEditor.shell.getBounds().x,
				(WPDEditor.shell.getBounds().height-shell.getBounds().height)/2+WPDEditor.shell.getBounds().y
				);
		shell.open();
	}	
}
