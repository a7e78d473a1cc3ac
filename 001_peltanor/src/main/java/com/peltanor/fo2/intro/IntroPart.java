/*
 * Builds the welcome page shown as the workbench intro: a two-column grid with a title naming the
 * license edition, a license line read from system properties, and four icon buttons, each paired
 * with a two-line styled caption. The buttons open help pages, run NewProjectAction to create a
 * project, or close the intro to reveal the workbench. Fonts and images created while building are
 * held in final locals and released by a dispose listener on the outer composite, so they are
 * freed together with the page.
 */
package com.peltanor.fo2.intro;

import com.peltanor.fo2.editors.MultiPageEditor;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.osgi.framework.Bundle;

/**
 * Extends the workbench intro base class; only control creation does real work, while the standby
 * and focus callbacks do nothing.
 */
public class IntroPart extends org.eclipse.ui.part.IntroPart {

    /**
     * Standby changes leave the page as it is.
     */
    public void standbyStateChanged(boolean standby) {
    }

    /**
     * Creation order fixes grid positions: with two columns, the title and license line each take
     * a full row, then each button shares a row with the caption created right after it. Layout
     * data is attached near the end, which works because GridLayout reads it only when laying out.
     */
    public void createPartControl(Composite container) {
        Composite outerContainer = new Composite(container, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        outerContainer.setLayout(gridLayout);
        outerContainer.setBackground(outerContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));

        // ----------- TITLE


        StyledText labelTitle = new StyledText(outerContainer, SWT.LEFT);
        labelTitle.setSize(200, 100);

        FontData fDataTitle = new FontData("Arial", 20, SWT.NORMAL);

        String textTitle = "Welcome to FO Designer (regular license - single developer)";
        // Later checks override earlier ones, so the last matching flag wins: with both test and
        // enterprise set, the enterprise title is shown; with none set, the regular text stays.
        if (MultiPageEditor.getTest()) textTitle = "Welcome to FO Designer (Evaluation version)";
        if (MultiPageEditor.getSuite()) textTitle = "Welcome to FO Designer (Suite license  - single developer)";
        if (MultiPageEditor.getEnterprise()) textTitle = "Welcome to FO Designer (Enterprise license)";

        final StyleRange styleRangeTitle = new StyleRange();
        styleRangeTitle.start = 0;
        styleRangeTitle.length = textTitle.length();
        styleRangeTitle.fontStyle = SWT.ITALIC;
        // The font is an OS resource owned by this page; styleRangeTitle is final so the dispose
        // listener at the end can reach the font and free it.
        styleRangeTitle.font = new Font(outerContainer.getDisplay(), fDataTitle);
        styleRangeTitle.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        labelTitle.setText(textTitle);
        labelTitle.setStyleRange(styleRangeTitle);

        // license --------------------

        StyledText licTitle = new StyledText(outerContainer, SWT.LEFT);
        licTitle.setSize(200, 50);

        // Falls back to "unknown" when the property is absent. An empty or missing number adds
        // nothing, while a number such as 123 turns the line into "Licensed to: <name> (123)".
        String licenseStr = "Licensed to: " + System.getProperty("j4l.license.name", "unknown");

        String orderStr = System.getProperty("j4l.license.number", "");
        if (orderStr.length() > 0) licenseStr+=" ("+orderStr+")";

        FontData fDataLic = new FontData("Arial", 12, SWT.NORMAL);

        final StyleRange styleRangeLic = new StyleRange();
        styleRangeLic.start = 0;
        styleRangeLic.length = licenseStr.length();
        styleRangeLic.fontStyle = SWT.NORMAL;
        styleRangeLic.font = new Font(outerContainer.getDisplay(), fDataLic);
        styleRangeLic.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        licTitle.setText(licenseStr);
        licTitle.setStyleRange(styleRangeLic);

        // Spanning both columns gives the license line a full row beneath the title.
        GridData gridDataLic = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridDataLic.horizontalSpan = 2;
        gridDataLic.heightHint = 30;
        gridDataLic.verticalAlignment = GridData.CENTER;

        licTitle.setLayoutData(gridDataLic);

        // The first, third and fourth buttons take their icons from this bundle's theme images;
        // the second button uses an icon from another bundle.
        Bundle bundle = Platform.getBundle("org.eclipse.ui.intro.universal");

        // ----------------------------------
        // FIRST BUTTON
        final Button stepsImg = new Button(outerContainer, SWT.CENTER);

        URL fileURL4 = bundle.getEntry("themes/slate/graphics/rootpage/firststeps48.png");

        ImageDescriptor imageDesc4 = ImageDescriptor.createFromURL(fileURL4);
        // createImage allocates a new OS image on each call; image4 is freed by the dispose
        // listener together with the page.
        final Image image4 = imageDesc4.createImage();

        stepsImg.setImage(image4);

        final StyledText label4 = new StyledText(outerContainer, SWT.LEFT);

        stepsImg.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Opens a page from this plug-in's res/html folder in the workbench help system.
                PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.peltanor.fo2/res/html/firststeps.htm");
            }
        });

        // Each caption is a heading followed by a description, each starting with a newline. The
        // two style ranges meet at the heading length, so together they cover the whole text
        // without overlapping.
        String text7 = "\nFirst steps";
        String text8 = "\nA 5 minutes introduction video to the designer";

        StyleRange styleRange7 = new StyleRange();
        styleRange7.start = 0;
        styleRange7.length = text7.length();
        styleRange7.fontStyle = SWT.BOLD;
        styleRange7.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        StyleRange styleRange8 = new StyleRange();
        styleRange8.start = text7.length();
        styleRange8.length = text8.length();
        styleRange8.fontStyle = SWT.NORMAL;
        styleRange8.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);

        label4.setText(text7 + text8);
        label4.setStyleRange(styleRange7);
        label4.setStyleRange(styleRange8);

        // -----------------------------------
        // SECOND BUTTON

        Bundle bundle2 = Platform.getBundle("org.eclipse.ui.ide");

        final Button wizardImg = new Button(outerContainer, SWT.RIGHT);

        URL fileURL2 = bundle2.getEntry("icons/full/wizban/new_wiz.png");

        ImageDescriptor imageDesc2 = ImageDescriptor.createFromURL(fileURL2);
        final Image image2 = imageDesc2.createImage();

        wizardImg.setImage(image2);

        final StyledText label2 = new StyledText(outerContainer, SWT.LEFT);

        wizardImg.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Hands off to NewProjectAction, which opens the project wizard and closes the
                // intro if the wizard finishes with OK.
                NewProjectAction action = new NewProjectAction();
                action.run();
            }
        });

        String text3 = "\nCreate project";
        String text4 = "\nCreate a new empty report";

        StyleRange styleRange3 = new StyleRange();
        styleRange3.start = 0;
        styleRange3.length = text3.length();
        styleRange3.fontStyle = SWT.BOLD;
        styleRange3.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        StyleRange styleRange4 = new StyleRange();
        styleRange4.start = text3.length();
        styleRange4.length = text4.length();
        styleRange4.fontStyle = SWT.NORMAL;
        styleRange4.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);

        label2.setText(text3 + text4);
        label2.setStyleRange(styleRange3);
        label2.setStyleRange(styleRange4);

        // -------------------------------------
        // Third BUTTON

        final Button examplesImg = new Button(outerContainer, SWT.CENTER);

        URL fileURL3 = bundle.getEntry("themes/slate/graphics/rootpage/samples48.png");

        ImageDescriptor imageDesc3 = ImageDescriptor.createFromURL(fileURL3);
        final Image image3 = imageDesc3.createImage();

        examplesImg.setImage(image3);

        final StyledText label3 = new StyledText(outerContainer, SWT.LEFT);

        examplesImg.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Shows the tutorial page in help; the button does not load the examples itself.
                PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.peltanor.fo2/res/html/Learnbydoing.htm");
            }
        });

        String text5 = "\nExamples";
        String text6 = "\nSee how to load the examples. After that follow the learn by doing tutorial.";

        StyleRange styleRange5 = new StyleRange();
        styleRange5.start = 0;
        styleRange5.length = text5.length();
        styleRange5.fontStyle = SWT.BOLD;
        styleRange5.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        StyleRange styleRange6 = new StyleRange();
        styleRange6.start = text5.length();
        styleRange6.length = text6.length();
        styleRange4.fontStyle = SWT.NORMAL;
        styleRange6.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);

        label3.setText(text5 + text6);
        label3.setStyleRange(styleRange5);
        label3.setStyleRange(styleRange6);

        // -------------------------------------------
        // Button 4
        final Button WorkbenchImg = new Button(outerContainer, SWT.CENTER);

        URL fileURL = bundle.getEntry("themes/slate/graphics/rootpage/workbench48.png");

        ImageDescriptor imageDesc = ImageDescriptor.createFromURL(fileURL);
        final Image image = imageDesc.createImage();

        WorkbenchImg.setImage(image);

        final StyledText label = new StyledText(outerContainer, SWT.LEFT);

        WorkbenchImg.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Closing the current intro part through the intro manager removes this page and
                // leaves the user in the workbench.
                IIntroManager introMgr = PlatformUI.getWorkbench().getIntroManager();
                IIntroPart introPart = introMgr.getIntro();
                introMgr.closeIntro(introPart);
            }
        });

        String text1 = "\nStart working";
        String text2 = "\nGo to workbench";

        StyleRange styleRange = new StyleRange();
        styleRange.start = 0;
        styleRange.length = text1.length();
        styleRange.fontStyle = SWT.BOLD;
        styleRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        StyleRange styleRange2 = new StyleRange();
        // Here text1, "\nStart working", has 14 characters, so the gray range starts at 14 and
        // covers the 16 characters of text2, ending at 30, the full text length.
        styleRange2.start = text1.length();
        styleRange2.length = text2.length();
        styleRange2.fontStyle = SWT.NORMAL;
        styleRange2.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);

        label.setText(text1 + text2);
        label.setStyleRange(styleRange);
        label.setStyleRange(styleRange2);

        // LAYOUT

        GridData titleData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        titleData.horizontalSpan = 2;
        titleData.heightHint = 60;
        titleData.horizontalAlignment = SWT.FILL;
        titleData.grabExcessHorizontalSpace = true;

        labelTitle.setLayoutData(titleData);

        // Buttons get a 60 by 60 cell and captions are 60 high and 500 wide, so each button row is
        // 60 pixels tall.
        GridData imgData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        imgData.verticalAlignment = SWT.FILL;
        imgData.heightHint = 60;
        imgData.widthHint = 60;

        GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        labelData.heightHint = 60;
        labelData.verticalAlignment = GridData.CENTER;
        labelData.widthHint = 500;

        stepsImg.setLayoutData(imgData);
        label3.setLayoutData(labelData);

        // Each control gets its own copy, because SWT layout data must not be shared between
        // controls.
        wizardImg.setLayoutData(copyOf(imgData));
        label4.setLayoutData(copyOf(labelData));

        examplesImg.setLayoutData(copyOf(imgData));
        label2.setLayoutData(copyOf(labelData));

        WorkbenchImg.setLayoutData(copyOf(imgData));
        label.setLayoutData(copyOf(labelData));

        // Runs when the outer composite is disposed, freeing the two fonts and four images made
        // above; the child widgets are disposed by SWT along with their parent.
        outerContainer.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                styleRangeTitle.font.dispose();
                styleRangeLic.font.dispose();
                image4.dispose();
                image2.dispose();
                image3.dispose();
                image.dispose();
            }
        });
    }

    /**
     * Builds a fresh GridData that carries only the alignments and size hints; span, grab flags
     * and all other fields keep GridData's defaults.
     */
    private static GridData copyOf(GridData d) {
        GridData c = new GridData();
        c.horizontalAlignment = d.horizontalAlignment;
        c.verticalAlignment = d.verticalAlignment;
        c.heightHint = d.heightHint;
        c.widthHint = d.widthHint;
        return c;
    }

    /**
     * Nothing is given focus explicitly when the intro is activated.
     */
    @Override
    public void setFocus() {

    }
}
