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

/**
 * Writes one trace entry to the output stream for each FO tree event, indented by nesting depth.
 */
public class FOPLogHandler extends FOEventHandler
{

    /**
     * Nesting depth. Each start method records the current value and then increments it. Each end
     * method records and then decrements. Balanced start/end pairs therefore return it to the
     * value it had before the start. An unmatched start or end leaves every later entry shifted.
     */
    int indent = 0;
    OutputStream os = null;


    public FOPLogHandler(FOUserAgent userAgent, OutputStream os)
    {
        super(userAgent);
        this.os = os;
    }


    /**
     * Encodes the text as UTF-8 and writes it at once, with nothing added between entries. Any
     * separator must come from the entry's own toString. Write failures are printed rather than
     * thrown, so a failed write does not stop the event that caused it.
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
        // On a new handler this entry is written at depth 0, and everything after it is nested at
        // least one level. Structural entries pass an empty detail string; only character and
        // characters carry text.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startDocument, "", indent++);
        toOut(t.toString());

    }

    public void endDocument() throws SAXException
    {
        // Must pair with startDocument so the depth ends where it began.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endDocument, "", indent--);
        toOut(t.toString());
    }


    public void startRoot(Root root)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startRoot, "", indent++);
        toOut(t.toString());
    }

    public void endRoot(Root root)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endRoot, "", indent--);
        toOut(t.toString());
    }

    public void startPageSequence(PageSequence pageSeq)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startPageSequence, "", indent++);
        toOut(t.toString());
    }

    public void endPageSequence(PageSequence pageSeq)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endPageSequence, "", indent--);
        toOut(t.toString());
    }

    /**
     * Page numbers nest like blocks, so anything FOP reports inside them is indented one level
     * deeper.
     */
    public void startPageNumber(PageNumber pagenum)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startPageNumber, "", indent++);
        toOut(t.toString());
    }

    public void endPageNumber(PageNumber pagenum)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endPageNumber, "", indent--);
        toOut(t.toString());
    }


    public void startPageNumberCitation(PageNumberCitation pageCite)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startPageNumberCitation, "", indent++);
        toOut(t.toString());
    }

    public void endPageNumberCitation(PageNumberCitation pageCite)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endPageNumberCitation, "", indent--);
        toOut(t.toString());
    }

    public void startPageNumberCitationLast(PageNumberCitationLast pageLast)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startPageNumberCitationLast, "", indent++);
        toOut(t.toString());
    }

    public void endPageNumberCitationLast(PageNumberCitationLast pageLast)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endPageNumberCitationLast, "", indent--);
        toOut(t.toString());
    }


    public void startStatic(StaticContent staticContent)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startStatic, "", indent++);
        toOut(t.toString());
    }

    public void endStatic(StaticContent staticContent)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endStatic, "", indent--);
        toOut(t.toString());
    }

    public void startFlow(Flow fl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startFlow, "", indent++);
        toOut(t.toString());
    }

    public void endFlow(Flow fl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endFlow, "", indent--);
        toOut(t.toString());
    }

    public void startBlock(Block bl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startBlock, "", indent++);
        toOut(t.toString());
    }

    public void endBlock(Block bl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endBlock, "", indent--);
        toOut(t.toString());
    }

    public void startBlockContainer(BlockContainer blc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startBlockContainer, "", indent++);
        toOut(t.toString());
    }

    public void endBlockContainer(BlockContainer blc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endBlockContainer, "", indent--);
        toOut(t.toString());
    }

    public void startInline(Inline inl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startInline, "", indent++);
        toOut(t.toString());
    }

    public void endInline(Inline inl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endInline, "", indent--);
        toOut(t.toString());
    }

    public void startTable(Table tbl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startTable, "", indent++);
        toOut(t.toString());
    }

    public void endTable(Table tbl)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endTable, "", indent--);
        toOut(t.toString());
    }

    /**
     * Columns are traced as start/end pairs, so each column adds one nesting level while open.
     */
    public void startColumn(TableColumn tc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startColumn, "", indent++);
        toOut(t.toString());
    }

    public void endColumn(TableColumn tc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endColumn, "", indent--);
        toOut(t.toString());
    }

    public void startHeader(TableHeader header)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startHeader, "", indent++);
        toOut(t.toString());
    }

    public void endHeader(TableHeader header)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endHeader, "", indent--);
        toOut(t.toString());
    }

    public void startFooter(TableFooter footer)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startFooter, "", indent++);
        toOut(t.toString());
    }

    public void endFooter(TableFooter footer)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endFooter, "", indent--);
        toOut(t.toString());
    }

    public void startBody(TableBody body)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startBody, "", indent++);
        toOut(t.toString());
    }

    public void endBody(TableBody body)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endBody, "", indent--);
        toOut(t.toString());
    }

    public void startRow(TableRow tr)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startRow, "", indent++);
        toOut(t.toString());
    }

    public void endRow(TableRow tr)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endRow, "", indent--);
        toOut(t.toString());
    }

    public void startCell(TableCell tc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startCell, "", indent++);
        toOut(t.toString());
    }

    public void endCell(TableCell tc)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endCell, "", indent--);
        toOut(t.toString());
    }


    public void startList(ListBlock lb)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startList, "", indent++);
        toOut(t.toString());
    }

    public void endList(ListBlock lb)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endList, "", indent--);
        toOut(t.toString());
    }

    public void startListItem(ListItem li)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startListItem, "", indent++);
        toOut(t.toString());
    }

    public void endListItem(ListItem li)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endListItem, "", indent--);
        toOut(t.toString());
    }

    public void startListLabel(ListItemLabel listItemLabel)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startListLabel, "", indent++);
        toOut(t.toString());
    }

    public void endListLabel(ListItemLabel listItemLabel)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endListLabel, "", indent--);
        toOut(t.toString());
    }

    public void startListBody(ListItemBody listItemBody)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startListBody, "", indent++);
        toOut(t.toString());
    }

    public void endListBody(ListItemBody listItemBody)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endListBody, "", indent--);
        toOut(t.toString());
    }

    /**
     * Markup has no FO object, so this entry is identified only by its type.
     */
    public void startMarkup()
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startMarkup, "", indent++);
        toOut(t.toString());
    }

    public void endMarkup()
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endMarkup, "", indent--);
        toOut(t.toString());
    }


    public void startLink(BasicLink basicLink)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startLink, "", indent++);
        toOut(t.toString());
    }

    public void endLink(BasicLink basicLink)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endLink, "", indent--);
        toOut(t.toString());
    }

    public void image(ExternalGraphic eg)
    {
        // A leaf event with no matching end, so the depth is left unchanged.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.image, "", indent);
        toOut(t.toString());
    }

    /**
     * Page references produce no trace entry.
     */
    public void pageRef()
    {
    }


    /**
     * Foreign objects nest like other start/end pairs. Their content appears between the two
     * entries at one deeper level.
     */
    public void startInstreamForeignObject(InstreamForeignObject ifo)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startInstreamForeignObject, "", indent++);
        toOut(t.toString());
    }

    public void endInstreamForeignObject(InstreamForeignObject ifo)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endInstreamForeignObject, "", indent--);
        toOut(t.toString());
    }


    public void startFootnote(Footnote footnote)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startFootnote, "", indent++);
        toOut(t.toString());
    }

    public void endFootnote(Footnote footnote)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endFootnote, "", indent--);
        toOut(t.toString());
    }

    public void startFootnoteBody(FootnoteBody body)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startFootnoteBody, "", indent++);
        toOut(t.toString());
    }

    public void endFootnoteBody(FootnoteBody body)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endFootnoteBody, "", indent--);
        toOut(t.toString());
    }


    public void startLeader(Leader l)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startLeader, "", indent++);
        toOut(t.toString());
    }

    public void endLeader(Leader l)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endLeader, "", indent--);
        toOut(t.toString());
    }


    public void startWrapper(Wrapper wrapper)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startWrapper, "", indent++);
        toOut(t.toString());
    }

    public void endWrapper(Wrapper wrapper)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endWrapper, "", indent--);
        toOut(t.toString());
    }

    public void startRetrieveMarker(RetrieveMarker retrieveMarker)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startRetrieveMarker, "", indent++);
        toOut(t.toString());
    }

    public void endRetrieveMarker(RetrieveMarker retrieveMarker)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endRetrieveMarker, "", indent--);
        toOut(t.toString());
    }

    public void restoreState(RetrieveMarker retrieveMarker)
    {
        // Logged at the current depth without changing it. Both restoreState overloads use the
        // same entry type, so marker and table-marker restores look alike in the trace.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.restoreState, "", indent);
        toOut(t.toString());
    }

    public void startRetrieveTableMarker(RetrieveTableMarker retrieveTableMarker)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startRetrieveTableMarker, "", indent++);
        toOut(t.toString());
    }

    public void endRetrieveTableMarker(RetrieveTableMarker retrieveTableMarker)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endRetrieveTableMarker, "", indent--);
        toOut(t.toString());
    }

    public void restoreState(RetrieveTableMarker retrieveTableMarker)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.restoreState, "", indent);
        toOut(t.toString());
    }


    public void character(org.apache.fop.fo.flow.Character c)
    {
        // String concatenation turns a null c into "null" instead of throwing.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.character, "" + c, indent);
        toOut(t.toString());
    }


    public void characters(FOText foText)
    {
        // The logged text is whatever FOText's toString returns, at the current depth, with the
        // depth unchanged.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.characters, "" + foText.toString(), indent);
        toOut(t.toString());
    }

    public void startExternalDocument(ExternalDocument document)
    {
        // External documents nest like any other start/end pair.
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.startExternalDocument, "", indent++);
        toOut(t.toString());
    }

    public void endExternalDocument(ExternalDocument document)
    {
        FOPTraceLog t = new FOPTraceLog(FOPTraceLog.endExternalDocument, "", indent--);
        toOut(t.toString());
    }

}
