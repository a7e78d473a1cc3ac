/*
 * Scans the active report's templates folder and builds a Template for each file whose root
 * element is an XSL template, taking its name, a name prefix and a namespace URI from the root
 * element and its parameters from the root's param children. A file whose root prefix is not
 * "xsl:" is first rewritten on disk by replaceNamespace through a bundled stylesheet and then
 * parsed again from the file system. Any exception while handling a file is caught and that file
 * is left out of the result. The class is its own SAX error handler for the parser it creates.
 */
package com.peltanor.fo2.editors.templates;

import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@SuppressWarnings("restriction")
public class TemplatesLoader implements ErrorHandler {

  /**
   * Only direct IFile members of the folder are read, in the order members() returns them;
   * subfolders are not visited, and a CoreException from members() propagates to the caller.
   */
  public ArrayList<Template> load() throws CoreException {
    ArrayList<Template> result = new ArrayList<Template>();
    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
    IFolder templatesFolder = ResourceUtils.getFoldertForActiveReport(win, ResourceUtils.TEMPLATES_FOLDER);

    IResource templateResources[] = templatesFolder.members();
    // The file-system path is kept so a rewritten file can be read back through java.io after
    // replaceNamespace has replaced its content.
    String dirPath = templatesFolder.getLocation().toString();
    for (int i = 0; i < templateResources.length; i++) {
      if (templateResources[i] instanceof IFile) {
        IFile file = (IFile) templateResources[i];

        Template template = null;

        try {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setValidating(false);
          // Namespace awareness is needed so that getPrefix and the attributes' namespace URIs
          // used below are filled in.
          factory.setNamespaceAware(true);
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

          DocumentBuilder builder = factory.newDocumentBuilder();
          builder.setErrorHandler(this);

          // The bytes are read once and used both for this first parse and as input to the
          // namespace rewrite.
          byte[] b = ResourceUtils.getByteContent(file);
          InputSource is = new InputSource(new ByteArrayInputStream(b));
          is.setEncoding("UTF-8");

          Document document = builder.parse(is);

          // The root prefix is turned into "xsl:" for an xsl:template root, or "" for a root
          // without a prefix.
          String prefix = document.getDocumentElement().getPrefix();
          if (prefix != null)
            prefix += ":";
          else
            prefix = "";
          
          NamedNodeMap attrs = document.getDocumentElement().getAttributes();
          
          // Only the part of the name attribute before the first colon is kept: "ab:header" gives
          // "ab", while "header" or ":header" (colon at index 0) give "".
          String namePrefix = document.getDocumentElement().getAttribute("name");
          
          if (namePrefix.indexOf(":")>0)
            namePrefix = namePrefix.substring(0, namePrefix.indexOf(":"));
          else
            namePrefix = "";

          String ns = "";

          // In a namespace-aware DOM the xmlns declarations carry a namespace URI, so only those
          // are checked; with no name prefix the default xmlns value is taken, otherwise the xmlns
          // declaration for that prefix, the XSLT namespace is never taken, and the last match
          // wins.
          for (int j = 0; j < attrs.getLength(); j++) {
            Attr attr = (Attr) attrs.item(j);
            if (attr.getNamespaceURI() != null) {
              if (namePrefix.length()==0 && !attr.getValue().equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform")
                  && attr.getName().equalsIgnoreCase("xmlns"))
                ns = attr.getValue();

              if (namePrefix.length()>0 && !attr.getValue().equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform")
                  && attr.getName().equalsIgnoreCase("xmlns:"+namePrefix))
                ns = attr.getValue();
            }
          }

          // An unprefixed root also takes this path, since "" is not "xsl:".
          if (!prefix.equals("xsl:")) {
            replaceNamespace(b, file, prefix);

            // The file is read from disk by path so the parse sees the content that
            // replaceNamespace wrote.
            FileInputStream fis = new FileInputStream(dirPath + File.separatorChar + templateResources[i].getName());
            try {
              is = new InputSource(fis);
              is.setEncoding("UTF-8");

              document = builder.parse(is);
            } finally {
              fis.close();
            }
            // After the rewrite the root is assumed to use the xsl prefix; if the rewrite failed,
            // the reparsed root keeps its old name and the check below rejects it.
            prefix = "xsl:";
          }

          // Roots other than a template, such as a stylesheet, give no Template and the file is
          // skipped.
          if (document.getDocumentElement().getNodeName().equalsIgnoreCase(prefix + "template")) {
            template = new Template();
            template.setNamespace(ns);
            template.setNamespacePrefix(namePrefix);
            // The full name attribute is stored, prefix included, for example "ab:header".
            template.setName(document.getDocumentElement().getAttribute("name"));
            template.setFile(file);
            
            Node root = document.getDocumentElement();
            NodeList children = root.getChildNodes();

            // Collect the template's param children as its parameters.
            for (int j = 0; j < children.getLength(); j++) {
              Node c = children.item(j);
              // Each child's own prefix is used, so param elements are matched whatever prefix
              // they carry; text nodes have no prefix and the name "#text", so they never match.
              prefix = c.getPrefix();
              if (prefix != null)
                prefix += ":";
              else
                prefix = "";

              if (c.getNodeName().equalsIgnoreCase(prefix + "param")) {
                Element e = (Element) c;
                String name = e.getAttribute("name");
                template.getParams().add(new TemplateParam(name));
              }
            }

          }
        } catch (Exception e) {

        }
        // The template is still null here when the root was not a template or an exception was
        // caught.
        if (template != null)
          result.add(template);
      }
    }

    return result;

  }

  /**
   * Warnings, errors and fatal errors are all ignored by these empty handlers and not shown to the
   * user.
   */
  public void warning(SAXParseException exception) throws SAXException {

  }

  public void fatalError(SAXParseException exception) throws SAXException {

  }

  public void error(SAXParseException exception) throws SAXException {

  }

  /**
   * Loads renamePrefix.xslt from this class's package, replaces each "ns0" in its text with the
   * prefix minus its trailing colon, runs the result over the given content and writes the output
   * over the file; "fo:" becomes "fo" and an empty prefix removes "ns0".
   */
  public void replaceNamespace(byte[] content, IFile file, String prefix) {

    if (prefix.endsWith(":"))
      prefix = prefix.substring(0, prefix.length() - 1);

    // A missing resource gives a null stream, which fails at readAllBytes and lands in the catch
    // below.
    InputStream is = getClass().getResourceAsStream("renamePrefix.xslt");

    try {
      // The whole resource is read into the buffer, and the stream is then closed.
      byte b[];
      try {
        b = is.readAllBytes();
      } finally {
        is.close();
      }

      String xslt = new String(b, "UTF-8");

      for (int p = xslt.indexOf("ns0"); p > -1; p = xslt.indexOf("ns0", p + 3))
        xslt = xslt.substring(0, p) + prefix + xslt.substring(p + 3);

      b = xslt.getBytes("UTF-8");

      // The Xalan factory is created directly rather than found through the JAXP lookup.
      TransformerFactory factory = new TransformerFactoryImpl();
      Transformer transformer = factory.newTransformer(new StreamSource(new ByteArrayInputStream(b), "UTF-8"));
      // The output is indented by two spaces and has no XML declaration.
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

      // The content is decoded as UTF-8 before the transform.
      Source src = new StreamSource(new InputStreamReader(new ByteArrayInputStream(content), "UTF-8"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Result res = new StreamResult(out);
      transformer.transform(src, res);

      ResourceUtils.replaceFile(file, out.toByteArray());

    } catch (Exception e) {
      // Failures are printed and not rethrown, so load goes on to reparse the file.
      e.printStackTrace();
    }

  }

}
