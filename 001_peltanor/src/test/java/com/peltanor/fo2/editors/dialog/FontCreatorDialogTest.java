/*
 * Opens the TTF font dialog through FontAction with PlatformUI mocked to give a real Shell as
 * parent. Each FileDialog built answers open() with the next path of chosen, and each MessageBox
 * records its message. A queued runnable presses the buttons once the dialog is showing, then the
 * test checks the single message and the XML written.
 */
package com.peltanor.fo2.editors.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.peltanor.fo2.editors.actions.FontAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

/**
 * Window > TTF Font tool: the dialog as its menu action opens it, the two browse dialogs answered with
 * a font of the fonts-dejavu-core package and an output file, then Create XML and Close pressed.
 */
class FontCreatorDialogTest {

	@TempDir
	Path dir;

	@Test
	void createXmlWritesTheMetricsUnderTheFontsOwnName() throws Exception {
		Path xml = dir.resolve("DejaVuSans.xml");
		// Order matters: the first FileDialog opened gets the font file, the second the output
		// file; the list must be mutable because each open removes its head.
		List<String> chosen = new ArrayList<>(List.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", xml.toString()));
		List<String> messages = new ArrayList<>();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		// Deep stubs let the chained call be stubbed without mocking the workbench window.
		when(workbench.getActiveWorkbenchWindow().getShell()).thenReturn(shell);
		try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class);
				MockedConstruction<FileDialog> files = mockConstruction(FileDialog.class,
						(d, c) -> when(d.open()).thenReturn(chosen.remove(0)));
				MockedConstruction<MessageBox> boxes = mockConstruction(MessageBox.class,
						(b, c) -> doAnswer(call -> messages.add(call.getArgument(0))).when(b).setMessage(anyString()))) {
			ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
			// The runnable runs only once the dialog is open and pumping events, so getShells()[0]
			// is the dialog.
			display.asyncExec(() -> {
				Shell dialog = shell.getShells()[0];
				// The child indices follow the dialog's widget order; adding or moving a widget
				// breaks these lookups.
				Composite group = (Composite) dialog.getChildren()[2];
				// The input's and the output's browse buttons, then Create XML and Close.
				for (Object button : new Object[] { group.getChildren()[4], group.getChildren()[5],
						dialog.getChildren()[0], dialog.getChildren()[1] })
					((Button) button).notifyListeners(SWT.Selection, new Event());
			});
			new FontAction().run();
		} finally {
			// The shell is disposed even when run or a click fails; the mocks are closed by the
			// try before the assertions run.
			shell.dispose();
		}

		assertEquals(List.of("Output file created."), messages);
		assertTrue(Files.readString(xml).contains("<font-name>DejaVuSans</font-name>"));
	}
}
