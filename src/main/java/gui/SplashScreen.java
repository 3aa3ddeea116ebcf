package gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SplashScreen {
	Shell shell=null;
	/**
	 * Blocks until the splash closes, when the time is up or earlier (Escape). The parent is
	 * disabled for the duration and re-enabled on close.
	 */
	public SplashScreen(int timems){
		shell=new Shell(WPDEditor.shell,SWT.NO_TRIM | SWT.ON_TOP );
		shell.getParent().setEnabled(false);
		shell.setSize(400,300);
		// Centres the 400x300 shell on the editor. Example: a 1000-wide editor at x=100 gives
		// (1000-400)/2+100=400.
		shell.setLocation((WPDEditor.shell.getBounds().width-shell.getBounds().width)/2 +(WPDEditor.shell.getBounds().x),(WPDEditor.shell.getBounds().height-shell.getBounds().height)/2 +(WPDEditor.shell.getBounds().y));
		shell.open();
		Thread thread = new Thread(){
			@Override
			public void run(){
				try { sleep(timems); } catch (InterruptedException e){
					e.printStackTrace(); 
					}
				
				// Closing must run on the UI thread; asyncExec hands it over from this worker. A
				// splash that is already closed is left alone.
				WPDEditor.display.asyncExec(new Runnable(){
					@Override
					public void run() {
						if(shell.isDisposed()) return;
						shell.getParent().setEnabled(true);
						shell.close();
					}
					
				});
			}
		};
		thread.start();
		// A local event loop keeps the UI responsive while the constructor waits for dispose.
		while(!shell.isDisposed()){
			if(!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
		}
		WPDEditor.shell.setEnabled(true);
	}
}
