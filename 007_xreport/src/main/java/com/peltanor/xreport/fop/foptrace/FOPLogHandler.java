/*
 * Writes a text trace of the FO tree events FOP reports, instead of rendering output. Each
 * callback builds a FOPTraceLog from an event constant and the current depth and writes its string
 * form as UTF-8 to the stream given by FOEventHandlerMaker. Only the character callbacks read
 * their FO argument. One depth counter is shared by all callbacks: each start writes at the
 * current depth and then raises it, and each end writes at the current depth and then lowers it,
 * so the depth stays balanced only if every start is followed by its end.
 */
package com.peltanor.xreport.fop.foptrace;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.fo.FOEventHandler;
import org.apache.fop.fo.FOText;
import org.apache.fop.fo.extensions.ExternalDocument;
import org.apache.fop.fo.flow.BasicLink;
import org.apache.fop.fo.flow.Block;
import org.apache.fop.fo.flow.BlockContainer;
import org.apache.fop.fo.flow.ExternalGraphic;
import org.apache.fop.fo.flow.Footnote;
import org.apache.fop.fo.flow.FootnoteBody;
import org.apache.fop.fo.flow.Inline;
import org.apache.fop.fo.flow.InstreamForeignObject;
import org.apache.fop.fo.flow.Leader;
import org.apache.fop.fo.flow.ListBlock;
import org.apache.fop.fo.flow.ListItem;
import org.apache.fop.fo.flow.ListItemBody;
import org.apache.fop.fo.flow.ListItemLabel;
import org.apache.fop.fo.flow.PageNumber;
import org.apache.fop.fo.flow.PageNumberCitation;
import org.apache.fop.fo.flow.PageNumberCitationLast;
import org.apache.fop.fo.flow.RetrieveMarker;
import org.apache.fop.fo.flow.RetrieveTableMarker;
import org.apache.fop.fo.flow.Wrapper;
import org.apache.fop.fo.flow.table.Table;
import org.apache.fop.fo.flow.table.TableBody;
import org.apache.fop.fo.flow.table.TableCell;
import org.apache.fop.fo.flow.table.TableColumn;
import org.apache.fop.fo.flow.table.TableFooter;
import org.apache.fop.fo.flow.table.TableHeader;
import org.apache.fop.fo.flow.table.TableRow;
import org.apache.fop.fo.pagination.Flow;
import org.apache.fop.fo.pagination.PageSequence;
import org.apache.fop.fo.pagination.Root;
import org.apache.fop.fo.pagination.StaticContent;
import org.xml.sax.SAXException;

public class FOPLogHandler extends FOEventHandler
{

    /**
     * Because of the post-increment and post-decrement, an end entry is written one level deeper
     * than its start: a root started at 1 ends at 2.
     */
    int indent = 0;
    /**
     * Every trace line goes here through toOut; this class never flushes or closes it.
     */
    OutputStream os = null;


    public FOPLogHandler(FOUserAgent userAgent, OutputStream os)
    {
        // The user agent goes to the superclass; only the stream is kept here.
        super(userAgent);
        this.os = os;
    }


    /**
     * Encodes the text as UTF-8 and writes it in one call. Encoding and I/O failures are printed
     * to standard error and swallowed, so a failing stream loses trace lines without stopping FOP
     * from processing the document.
     */
    public void toOut(String s)
    {
        try
        {
            os.write(s.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void startDocument() throws SAXException
    {
        // On a fresh handler this writes at depth 0 and raises the depth to 1, so every later
        // entry is indented at least one level.
        toOut(new FOPTraceLog(FOPTraceLog.startDocument, "", indent++).toString());

    }

    public void endDocument() throws SAXException
    {
        // On balanced input the depth left here is 1, so this writes at 1 and returns the counter
        // to 0.
        toOut(new FOPTraceLog(FOPTraceLog.endDocument, "", indent--).toString());
    }


    public void startRoot(Root root)
    {
        // After startDocument the root starts at depth 1.
        toOut(new FOPTraceLog(FOPTraceLog.startRoot, "", indent++).toString());
    }

    public void endRoot(Root root)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endRoot, "", indent--).toString());
    }

    public void startPageSequence(PageSequence pageSeq)
    {
        // If reached after startDocument and startRoot, this writes at depth 2 and the page
        // sequence's children at 3.
        toOut(new FOPTraceLog(FOPTraceLog.startPageSequence, "", indent++).toString());
    }

    public void endPageSequence(PageSequence pageSeq)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endPageSequence, "", indent--).toString());
    }

    public void startPageNumber(PageNumber pagenum)
    {
        // Page numbers and the two citation kinds below are logged only as events; nothing from
        // the argument reaches the trace.
        toOut(new FOPTraceLog(FOPTraceLog.startPageNumber, "", indent++).toString());
    }

    public void endPageNumber(PageNumber pagenum)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endPageNumber, "", indent--).toString());
    }


    public void startPageNumberCitation(PageNumberCitation pageCite)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startPageNumberCitation, "", indent++).toString());
    }

    public void endPageNumberCitation(PageNumberCitation pageCite)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endPageNumberCitation, "", indent--).toString());
    }

    public void startPageNumberCitationLast(PageNumberCitationLast pageLast)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startPageNumberCitationLast, "", indent++).toString());
    }

    public void endPageNumberCitationLast(PageNumberCitationLast pageLast)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endPageNumberCitationLast, "", indent--).toString());
    }


    /**
     * Nothing from the argument is written, so two different static regions give identical
     * entries.
     */
    public void startStatic(StaticContent staticContent)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startStatic, "", indent++).toString());
    }

    public void endStatic(StaticContent staticContent)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endStatic, "", indent--).toString());
    }

    /**
     * The flow is a sibling of static content, so both start at the same depth inside a page
     * sequence.
     */
    public void startFlow(Flow fl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startFlow, "", indent++).toString());
    }

    public void endFlow(Flow fl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endFlow, "", indent--).toString());
    }

    /**
     * Blocks may nest, and each nested block adds one more level to the entries between its start
     * and end.
     */
    public void startBlock(Block bl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startBlock, "", indent++).toString());
    }

    public void endBlock(Block bl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endBlock, "", indent--).toString());
    }

    public void startBlockContainer(BlockContainer blc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startBlockContainer, "", indent++).toString());
    }

    public void endBlockContainer(BlockContainer blc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endBlockContainer, "", indent--).toString());
    }

    /**
     * Inlines nest like blocks; their text shows up as characters entries one level deeper than
     * the inline start.
     */
    public void startInline(Inline inl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startInline, "", indent++).toString());
    }

    public void endInline(Inline inl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endInline, "", indent--).toString());
    }

    /**
     * Table parts each open their own level, so a cell inside a row inside a body is written three
     * levels deeper than the table start.
     */
    public void startTable(Table tbl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startTable, "", indent++).toString());
    }

    public void endTable(Table tbl)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endTable, "", indent--).toString());
    }

    /**
     * Columns open a level even though they usually hold no content, so their start and end
     * entries differ by one level.
     */
    public void startColumn(TableColumn tc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startColumn, "", indent++).toString());
    }

    public void endColumn(TableColumn tc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endColumn, "", indent--).toString());
    }

    /**
     * Header, footer and body appear as separate levels under the table, in the order FOP reports
     * them.
     */
    public void startHeader(TableHeader header)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startHeader, "", indent++).toString());
    }

    public void endHeader(TableHeader header)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endHeader, "", indent--).toString());
    }

    public void startFooter(TableFooter footer)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startFooter, "", indent++).toString());
    }

    public void endFooter(TableFooter footer)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endFooter, "", indent--).toString());
    }

    public void startBody(TableBody body)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startBody, "", indent++).toString());
    }

    public void endBody(TableBody body)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endBody, "", indent--).toString());
    }

    public void startRow(TableRow tr)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startRow, "", indent++).toString());
    }

    public void endRow(TableRow tr)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endRow, "", indent--).toString());
    }

    public void startCell(TableCell tc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startCell, "", indent++).toString());
    }

    public void endCell(TableCell tc)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endCell, "", indent--).toString());
    }


    /**
     * List, item, label or body, and their content sit at four successive depths.
     */
    public void startList(ListBlock lb)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startList, "", indent++).toString());
    }

    public void endList(ListBlock lb)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endList, "", indent--).toString());
    }

    public void startListItem(ListItem li)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startListItem, "", indent++).toString());
    }

    public void endListItem(ListItem li)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endListItem, "", indent--).toString());
    }

    /**
     * The label and the body of one item start at the same depth.
     */
    public void startListLabel(ListItemLabel listItemLabel)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startListLabel, "", indent++).toString());
    }

    public void endListLabel(ListItemLabel listItemLabel)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endListLabel, "", indent--).toString());
    }

    public void startListBody(ListItemBody listItemBody)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startListBody, "", indent++).toString());
    }

    public void endListBody(ListItemBody listItemBody)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endListBody, "", indent--).toString());
    }

    /**
     * These take no FO object but still raise and lower the shared depth.
     */
    public void startMarkup()
    {
        toOut(new FOPTraceLog(FOPTraceLog.startMarkup, "", indent++).toString());
    }

    public void endMarkup()
    {
        toOut(new FOPTraceLog(FOPTraceLog.endMarkup, "", indent--).toString());
    }


    /**
     * A link wraps its inline content, so the linked text is logged one level deeper.
     */
    public void startLink(BasicLink basicLink)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startLink, "", indent++).toString());
    }

    public void endLink(BasicLink basicLink)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endLink, "", indent--).toString());
    }

    public void image(ExternalGraphic eg)
    {
        // A graphic is a single event: written at the current depth, which stays unchanged because
        // it has no matching end callback.
        toOut(new FOPTraceLog(FOPTraceLog.image, "", indent).toString());
    }

    /**
     * Page references produce no output and leave the depth untouched.
     */
    public void pageRef()
    {
    }


    /**
     * Foreign objects open a level; their embedded content is not traced.
     */
    public void startInstreamForeignObject(InstreamForeignObject ifo)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startInstreamForeignObject, "", indent++).toString());
    }

    public void endInstreamForeignObject(InstreamForeignObject ifo)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endInstreamForeignObject, "", indent--).toString());
    }


    /**
     * The footnote body nests under its footnote, so its entries sit one level deeper than the
     * footnote start.
     */
    public void startFootnote(Footnote footnote)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startFootnote, "", indent++).toString());
    }

    public void endFootnote(Footnote footnote)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endFootnote, "", indent--).toString());
    }

    public void startFootnoteBody(FootnoteBody body)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startFootnoteBody, "", indent++).toString());
    }

    public void endFootnoteBody(FootnoteBody body)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endFootnoteBody, "", indent--).toString());
    }


    /**
     * Leaders open a level like the other inline-level objects.
     */
    public void startLeader(Leader l)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startLeader, "", indent++).toString());
    }

    public void endLeader(Leader l)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endLeader, "", indent--).toString());
    }


    /**
     * Wrappers open a level, so their content is written one level deeper than the wrapper start.
     */
    public void startWrapper(Wrapper wrapper)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startWrapper, "", indent++).toString());
    }

    public void endWrapper(Wrapper wrapper)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endWrapper, "", indent--).toString());
    }

    /**
     * Retrieve markers open a level for whatever content FOP reports inside them.
     */
    public void startRetrieveMarker(RetrieveMarker retrieveMarker)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startRetrieveMarker, "", indent++).toString());
    }

    public void endRetrieveMarker(RetrieveMarker retrieveMarker)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endRetrieveMarker, "", indent--).toString());
    }

    public void restoreState(RetrieveMarker retrieveMarker)
    {
        // Both restoreState overloads write the same entry at the current depth without changing
        // it, so the trace doesn't show which kind of marker was restored.
        toOut(new FOPTraceLog(FOPTraceLog.restoreState, "", indent).toString());
    }

    public void startRetrieveTableMarker(RetrieveTableMarker retrieveTableMarker)
    {
        toOut(new FOPTraceLog(FOPTraceLog.startRetrieveTableMarker, "", indent++).toString());
    }

    public void endRetrieveTableMarker(RetrieveTableMarker retrieveTableMarker)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endRetrieveTableMarker, "", indent--).toString());
    }

    public void restoreState(RetrieveTableMarker retrieveTableMarker)
    {
        toOut(new FOPTraceLog(FOPTraceLog.restoreState, "", indent).toString());
    }


    public void character(org.apache.fop.fo.flow.Character c)
    {
        // The entry holds the object's string form built by concatenation, not necessarily the
        // single character; the depth is unchanged.
        toOut(new FOPTraceLog(FOPTraceLog.character, "" + c, indent).toString());
    }


    public void characters(FOText foText)
    {
        // The text node's toString result is logged as a single entry at the current depth.
        toOut(new FOPTraceLog(FOPTraceLog.characters, "" + foText.toString(), indent).toString());
    }

    public void startExternalDocument(ExternalDocument document)
    {
        // External documents open a level like a page sequence.
        toOut(new FOPTraceLog(FOPTraceLog.startExternalDocument, "", indent++).toString());
    }

    public void endExternalDocument(ExternalDocument document)
    {
        toOut(new FOPTraceLog(FOPTraceLog.endExternalDocument, "", indent--).toString());
    }

}
