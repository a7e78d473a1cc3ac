/*
 * Adds a database overlay icon to workspace files recorded as stored in the database. decorate
 * resolves the element to a resource, skips projects, folders and files without an extension, then
 * checks three cases through ResourceUtils: xsd files under the schemas folder, files with the
 * report extension, and xml files under the test folder. An exception is printed and stops further
 * checks for that element.
 */
package com.peltanor.fo2.decorators;

import com.peltanor.fo2.util.ResourceUtils;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

public class Decorator implements ILightweightLabelDecorator
{

  public void addListener(ILabelProviderListener listener)
  {
    // Nothing to do
  }

  public void dispose()
  {
    // Nothing to do
  }

  public boolean isLabelProperty(Object element, String property)
  {
    return false; // No, doesn't change based on attributes
  }

  public void removeListener(ILabelProviderListener listener)
  {
    // Nothing to do
  }

  /**
   * Returns the element itself when it is a resource, otherwise its IResource adapter, and null
   * for anything else, which makes decorate return at once.
   */
  private IResource getResource(Object object)
  {
    if (object instanceof IResource)
      return (IResource) object;
    if (object instanceof IAdaptable) 
        return ((IAdaptable)object).getAdapter(IResource.class);

    return null;
  }

  public void decorate(Object element, IDecoration decoration)
  {
    IResource objectResource = getResource(element);
    Vector v= new Vector();
    if (objectResource == null)
      return;
		if (objectResource.getType() == IResource.PROJECT)
			return;
		if (objectResource.getType() == IResource.FOLDER)
			return;

	try	{
		if (objectResource.getType() == IResource.FILE) {
			IFile file = (IFile) objectResource;
			// files without an extension are never stored in the database
			if (file.getFileExtension() == null) return;
			if (file.getProjectRelativePath().toString().startsWith(ResourceUtils.SCHEMAS_FOLDER) && file.getFileExtension().equalsIgnoreCase("xsd")) {
				// The lookup returns a stored schema name; null becomes empty so it cannot match,
				// and the overlay is added only when the name equals the file's name ignoring
				// case.
				String s = ResourceUtils.getSchemaInDB(file,file.getName());
				if (s==null) s="";
				if (s.equalsIgnoreCase(file.getName())) {
					decoration.addOverlay(DecoratorImages.dbDescriptor);
				}
			}
			// Report files are checked wherever they sit in the project, not only under one
			// folder.
			if (file.getFileExtension().equalsIgnoreCase(ResourceUtils.REPORT_EXTENSION)) {
				boolean b = ResourceUtils.isReportInDB(file);
				if (b) {
					decoration.addOverlay(DecoratorImages.dbDescriptor);
				}
			}
			// Test XML files must sit under the test folder and end in xml, ignoring case.
			if (file.getProjectRelativePath().toString().startsWith(ResourceUtils.TEST_FOLDER) && file.getFileExtension().equalsIgnoreCase("xml")) {
				boolean b = ResourceUtils.getTextXMLInDB(file,file.getName());
				if (b) {
					decoration.addOverlay(DecoratorImages.dbDescriptor);
				}
			}		}

	} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
