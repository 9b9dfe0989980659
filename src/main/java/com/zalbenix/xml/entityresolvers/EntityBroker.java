/*
 * Resolves XML external entities for a SAX parser and keeps a tree of EntityRecord contexts, one
 * per entity, through a ContextManager. A lookup tries, in turn, recovery backups, catalog
 * mappings, the resolver named by a method, the file resolver and then each extra resolver. If all
 * of these fail and asking is allowed, the user picks a replacement in a chooser dialog. The
 * mutable fields currentContext, parentContext and contextStack carry the position in the entity
 * hierarchy: promptForEntity sets them before each lookup and endEntity moves them back up
 * afterwards. Instances come from create(), which first sets up the static entity cache, and
 * release() detaches every resolver when the broker is done.
 */
package com.zalbenix.xml.entityresolvers;

import com.zalbenix.chooser.EntityChooserDialog;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.ChooserEntry;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.SaveChooserDialog;
import com.zalbenix.chooser.SaveChooserEntry;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.url.OutputSource;
import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.utils.TemporaryFilesPool;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.net.ResolverFactory;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.xml.ResolverSupport;
import com.zalbenix.xml.catalog.CatalogRegistry;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JOptionPane;

import org.apache.xerces.util.URI;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityBroker implements EntityResolver, ResolverSupport, DTDHandler
{

	//entity cache management methods
	static File getCacheDirectory()
	{
		// Lazily creates the shared ".entities" pool the first time it is needed. Any failure is
		// printed and null is returned instead of a directory.
		File result = null;
		try
		{
			if (entityCache == null)
			{
				entityCache = new TemporaryFilesPool(".entities");
			}
			result = entityCache.getDirectory();
		}
		catch(Exception _ex)
		{
			_ex.printStackTrace();
		}
		return result;
	}

	static void setCacheFile(File cacheDir)
	{
		// Does nothing while no pool exists, that is, before create or getCacheDirectory has run,
		// or after clearCache.
		try
		{
			if(entityCache != null)
			{
				entityCache.addFile(cacheDir);
			}
		}
		catch(Exception _ex)
		{
			_ex.printStackTrace();
		}
	}

	public static void clearCache()
	{
		// Dropping the reference after clearing means the next create or getCacheDirectory builds
		// a fresh pool.
		if(entityCache != null)
			entityCache.clear();
		entityCache = null;
	}

	//static factory method:
	public static EntityBroker create(ResourcesSource resources, Frame frame, 
			PropertyNotifier settings, CatalogRegistry catalog, PropertiesSource properties)
	{
		// The cache is static, so it is shared by all brokers and created once, before the first
		// instance exists.
		if (entityCache == null)
		{
			entityCache = new TemporaryFilesPool(".entities");
		}
		return new EntityBroker(resources, frame, settings, catalog, properties);
	}

	private EntityBroker()
	{
	}

	private EntityBroker(ResourcesSource resources, Frame frame, 
			PropertyNotifier settings, CatalogRegistry catalog, PropertiesSource properties)
	{
		// The field initializers have already run by this point, so fileResolver, catalogResolver
		// and resolvers hold the factory's instances when they are installed below.
		this.resources = resources;
		this.frame = frame;
		this.catalog = catalog;
		contextManager = new ContextManager(properties, frame, resources, settings, this);
		this.properties = properties;
		this.settings = settings;
		
		// The file and catalog resolvers always get the four-argument install; extra resolvers go
		// through installResolver, which chooses the form.
		fileResolver.install(properties, frame, resources, settings);
		catalogResolver.install(properties, frame, resources, settings);
		
		// The factory's array may be null or contain null entries, and both are skipped.
		if(resolvers != null)
        {
			for(int i = 0; i < resolvers.length; i++)
				if(resolvers[i] != null)
                	installResolver(resolvers[i]);
        }
	}

	public void addResolver(URLEntityResolver newResolver)
	{
		// Grows the array by one and puts the new resolver last, so the fallback loops try it
		// after all existing ones. For example, two resolvers become an array of three with the
		// new one at index 2. The resolver is installed at once.
		if(newResolver != null)
        {
			if(resolvers != null)
            {
				URLEntityResolver aResolver[] = new URLEntityResolver[resolvers.length + 1];
				System.arraycopy(resolvers, 0, aResolver, 0, resolvers.length);
				resolvers = aResolver;
            } else
            {
				resolvers = new URLEntityResolver[1];
			}
			resolvers[resolvers.length - 1] = newResolver;
			installResolver(newResolver);
        }
    }

	public void removeResolver(URLEntityResolver resolverToRemove)
	{
		if(resolverToRemove != null)
        {
			// Removes only the first entry equal to the argument. For example, with length 3 and a
			// match at i=1, index 0 is copied, then index 2 moves to position 1. The argument is
			// deinstalled even when it was not in the array.
			if(resolvers != null)
            {
				for(int i = 0; i < resolvers.length; i++)
				{
					if(resolvers[i].equals(resolverToRemove))
					{
						URLEntityResolver aresolvers[] = new URLEntityResolver[-1 + resolvers.length];
						System.arraycopy(resolvers, 0, aresolvers, 0, i);
						System.arraycopy(resolvers, i + 1, aresolvers, i, resolvers.length - (i + 1));
						resolvers = aresolvers;
						break;
					}
				}
			}
            deinstallResolver(resolverToRemove);
        }
    }

	private void deinstallResolver(URLEntityResolver res)
	{
		res.deinstall();
	}

	private void installResolver(URLEntityResolver res)
	{
		// Only ConfigurableResolver receives properties and resources; other resolvers get just
		// the frame and settings.
		if(res instanceof ConfigurableResolver)
			((ConfigurableResolver)res).install(properties, frame, resources, settings);
		else
			res.install(frame, settings);
	}

	
	public void release()
	{
		// Clearing frame and resources also makes isResolving return false, so no dialogs can be
		// shown after release.
		resources = null;
		frame = null; 
		settings = null;
		catalog = null;
		
		if (catalogResolver != null)
		{
			catalogResolver.deinstall();
			catalogResolver = null;
		}

		if (fileResolver != null)
		{
			fileResolver.deinstall();
			fileResolver = null;
		}
		
		if (resolvers != null)
		{
			for (int i = 0; i < resolvers.length;i++)
			{
				if (resolvers[i] != null)
				{
					resolvers[i].deinstall();
				}
			}
			resolvers = null;
		}
	
		if (contextManager != null)
		{
			contextManager.release();
			contextManager = null;
		}
		parentContext = currentContext = null;
        lastResolved = null;
	}
	
	public void finalize() throws Exception
	{
		release();
	}

    public void endEntity(String sysID)
    {
    	// Saves the context being left so lastContextValue can report it after the move.
    	lastContext = currentContext;

		// With a stack, the popped entry was the current entity. The new top becomes current, or,
		// once the stack is empty, the parent of the context that was current. ignoreHierarchy
		// freezes currentContext in both branches.
		if (!contextStack.isEmpty())
		{
			contextStack.pop();	//we left the current context
			if (! ignoreHierarchy)
			{
				if (!contextStack.isEmpty())
				{
					currentContext = (EntityRecord)contextStack.peek();
				}
				else
				{
					currentContext = currentContext.getParent();
				}
			}
			else
			{
				DebugLog.logAt(errorLevel,"SHOULD NEVER HAPPEN: ignoreHierarchy while using stack");
			}
		}
		else
		{
			if (! ignoreHierarchy)
			{
				currentContext = currentContext.getParent();
			}
		}
		
		DebugLog.logAt(errorLevel,"<<<END OF ENTITY>>>");
		DebugLog.logAt(errorLevel,"entityName : " + sysID + "current:" + currentContext + " ignore:" + ignoreHierarchy);
		// parentContext is always re-derived from the new currentContext, so the next relative
		// lookup resolves against the right base.
		if (currentContext != null)
		{
			parentContext = currentContext.getParent();
		}
		else
		{
			parentContext = null; //that should not happen, but...
		}
    }

    public SourceFile resolveID(String publicID, String systemID)
    {
    	// Always creates the context when it is missing. Use findEntityID with false for a lookup
    	// only.
    	return findEntityID(publicID, systemID, true);
    }

	public SourceFile findEntityID(String publicID, String systemID, boolean bolCreate)
    {
		SourceFile        anID = null;
		EntityRecord      result = null;
		EntityRecord      asked = null;
		
		// Both lookup and creation are anchored at the root context, not at currentContext.
		asked = contextManager.getRootContext();

		if (bolCreate)
			result = contextManager.createContext(asked, publicID, systemID);
		else
			result = contextManager.findContext(asked, publicID, systemID);
		
		if (result != null)
		{
			anID = result.getID();
		}
		
		return anID;
    }

    public void registerEntity(SourceFile etn, String publicID, String systemID, String method)
    {
		// getOutputSource relies on this after the save dialog: the registration attaches a
		// location and method to the id, so the record's resolver and resolved ID can then be read
		// back.
		contextManager.registerEntity(etn, publicID, systemID, method);
    }

    public SourceFile currentID()
    {
		SourceFile sf = null;
		if (currentContext != null)
		{
			sf = currentContext.getID();
		}
		return sf;
    }

    public void resetContext(SourceFile etn)
    {
    	try
    	{
    		// Turns hierarchy tracking back on, so endEntity climbs to parents again. Clearing
    		// parentContext makes the next relative lookup resolve against this record.
    		ignoreHierarchy = false;
    		currentContext = contextManager.getContext(etn);
    		parentContext = null;
    	}
    	catch (Exception e)
    	{
    		System.err.println("Harmless exception in EntityBroker.resetContextTo");
    	}
    }

    public void resetPositionOnDoc(SourceFile etn)
    {
    	try
    	{
    		// While set, endEntity leaves currentContext alone when the stack is empty, and
    		// promptForEntity steps back to the parent after each lookup. parentContext is left as
    		// it was.
    		ignoreHierarchy = true;
    		currentContext = contextManager.getContext(etn);
    	}
    	catch (Exception e)
    	{
    		DebugLog.logException(e);
    	}
		DebugLog.logAt(errorLevel, "RESET POS ON DOC--->" + currentContext);
    }

    private void clearContexts()
    {
		contextManager.clearContexts();
    }

    public SourceFile currentEntityID()
    {
		return currentContext != null ? currentContext.getID() : null;
    }

    public EntityRecord lastContextValue()
    {
    	return lastContext;
    }

    public ResolvedSource resolveRequest(ChosenResource ce)
    	throws IOException, SAXException
    {
        // The cast holds because resolveRequestInput returns the ResolvedSource built by
        // promptForEntity.
        return (ResolvedSource)resolveRequestInput(ce);
    }

    private String normalizeSystemId(String systemID)
    {
		return UrlUtils.normalize(systemID);
    }

    /**
     * Returns the first source any resolver yields, or null. A relative system ID is tried against
     * the context's base URI; an absolute or null one goes through backups, the method's resolver,
     * the file resolver and the extra resolvers. CancelException is rethrown, and any other
     * exception is printed and gives null.
     */
    private ResolvedSource resolveEntityInternal2(
    	String   publicID, 
		String   systemID,
		String   method)
    {
        InputSource          inp = null;
		URI uri = null;
		URLEntityResolver    resolver = null;
		
		DebugLog.log("resolveEntityInternal(\npublicID: " + publicID + "\nsystemID: " + UrlUtils.display(systemID) + ")");
		    	
		try
		{
			// A catalog mapping, when present, replaces systemID, so every attempt below works on
			// the mapped ID.
			if (catalog != null)
			{
				DebugLog.log("Checking for a catalog entry. With catalog = " + catalog);
				String systemID2 = catalogResolver.findCatalogMapping(publicID, systemID);
				if (systemID2 != null)
				{
					systemID = systemID2;
					DebugLog.log("Found catalog entry so systemId = " + systemID2);
				}
			}

        	// Every path in this branch returns, so relative IDs never reach the absolute-ID
        	// attempts further down.
        	if (systemID != null && !UrlUtils.isAbsolute(systemID))
        	{
				// A parent context means this is a nested reference; without one, the current
				// record is the base, as for a DTD or the root document.
				if (parentContext != null)
				//Something we've already looked for (an href)
				{
					resolver = parentContext.getResolver();				
				}
				else
				//First thing (a dtd or the root doc)
				{
					resolver = currentContext.getResolver();				
				}

				if(resolver != null)
				{
					DebugLog.log("Resolving relative systemID with context = " + resolver.getClass().getName());
					// the relative system ID is resolved against the context the resolver came from
					EntityRecord baseContext = parentContext != null ? parentContext : currentContext;
					URI baseURIurl = null;
					baseURIurl = baseContext.getURI();

					try
                    {
                        uri = new URI(baseURIurl, systemID);

						DebugLog.log("Trying for a backup " + UrlUtils.display(uri.toString()));
						inp = findBackup(publicID, uri);
						if (inp != null)
						{
							return (ResolvedSource)inp;
						}

						DebugLog.log("Trying to resolve " + UrlUtils.display(uri.toString()));
						inp = resolveWith(resolver, publicID, uri);
						if(inp != null)
							return (ResolvedSource)inp;

						// The second attempt resolves against the base record's system ID as
						// declared, not the URI it was resolved to, and uses the file resolver and
						// then the extra resolvers.
						URI realBaseURI = UrlUtils.toUri(baseContext.getSysID());
						if (realBaseURI == null) 
						{
							systemID = UrlUtils.normalize(systemID);
						}

                        uri = new URI(realBaseURI, systemID);
						DebugLog.log("Last try with real systemID = " + UrlUtils.display(uri.toString()));
						inp = resolveWith(fileResolver, null, uri);
						if (inp != null)
						{
							return (ResolvedSource)inp;
						}

						// The extra resolvers are tried in array order with no public ID, and the
						// first non-null result wins.
						for (int i = 0; i < resolvers.length; i++)
						{
							inp = resolveWith(resolvers[i], null, uri);
							if (inp != null)
								return (ResolvedSource)inp;
						}
						
						DebugLog.logAt(warningLevel,"ERROR : couldn't resolve relative " + UrlUtils.display(systemID));

					}
					catch(CancelException ce)
					{
						throw ce;
					}
					catch(Exception ex)
					{
						DebugLog.logAt(warningLevel,"Exception: " + ex);
					}
				}
				else 
				{
					DebugLog.logAt(warningLevel, "ERROR : no context resolver " + systemID);
				}
		
				// Reached when the context has no resolver, every relative attempt failed, or an
				// exception was logged. Only the file resolver gets this last try, with the ID
				// turned into a file URL.
				if(systemID != null)
				{
					//try the file resolver with the URL form of the system ID
					URL bogus = FileToUrl.toUrl(systemID);
                    if(bogus != null)
                    {			
						DebugLog.log("  STEP 3: " + UrlUtils.display(bogus.toString()));
						URI uri2 = UrlUtils.toUri(bogus.toExternalForm());
						DebugLog.log("  uri: " + UrlUtils.display(uri2.toString()));
						inp = resolveWith(fileResolver, publicID, uri2);
						if(inp != null)
							return (ResolvedSource)inp;
						return null;
                    }
		   		}
				return null;
			}

			// A null system ID gives a null URI, which resolveWith hands to the resolver as a null
			// system ID.
			uri = systemID != null ? UrlUtils.toUri(systemID) : null;

			DebugLog.log("Trying for a backup " + (uri != null ? UrlUtils.display(uri.toString()) : "<NULL>"));
			inp = findBackup(publicID, uri);
			if (inp != null)
			{
				return (ResolvedSource)inp;
			}

			DebugLog.log("Trying method " + method);
			// A null method yields no resolver, so the lookup moves straight on to the file
			// resolver.
			resolver = findResolverByMethod(method);

			if (resolver != null)
			{
				inp = resolveWith(resolver, publicID, uri);
				if (inp != null)
				{
					return (ResolvedSource)inp;
				}
			}

			DebugLog.log("Trying fileresolver");
			inp = resolveWith(fileResolver, publicID, uri);
			if (inp != null)
				return (ResolvedSource)inp;
			DebugLog.log("Trying other resolvers...");
			for(int i = 0; i < resolvers.length; i++)
			{
				DebugLog.log("Trying other resolver: [" + i + "] " + resolvers[i]);
				inp = resolveWith(resolvers[i], publicID, uri);
				if (inp != null)
					return (ResolvedSource)inp;
			}
			DebugLog.log("ERROR: Couldn't resolve " + UrlUtils.display(uri != null ? uri.toString() : null));
		}
		catch(CancelException e)
		//re-raised also to caller
		{
			throw e;
		}
		catch(Exception ce )
		{
	        ce.printStackTrace();
	    }
		return null;
    }

	/**
	 * Only active after a recovery request has set backupMap. The key is the public ID (empty when
	 * null), a newline, then the URI text; for example, no public ID and "file:/d/a.xml" give the
	 * key "\nfile:/d/a.xml". The mapped URI is read through the file resolver.
	 */
	private ResolvedSource findBackup(String pubID, URI uri)
	{
		DebugLog.logAt(warningLevel, "broker looking for backup of: " + UrlUtils.display(uri != null ? uri.toString() : ""));
		if(backupMap != null)
		{
			DebugLog.logAt(warningLevel, "have a backupMap");
			
			Enumeration e = backupMap.keys();
			while (e.hasMoreElements()) 
			{
				Object nextKey = e.nextElement();
				DebugLog.logAt(warningLevel, "'" + nextKey + "' -> '" + backupMap.get(nextKey) + "'");
			}
			
			// The original URI is kept so the record can be pointed back at it after loading from
			// the backup location.
			URI realTargetSysId = uri;
			String sysID = realTargetSysId != null ? realTargetSysId.toString() : "";
			String realSysID = sysID;					
			if(pubID == null) pubID = "";
			String longKey = pubID + '\n' + sysID;
			if(backupMap.containsKey(longKey))
			{
				URI otherURI = (URI)backupMap.get(longKey);
				if(otherURI == null) 
					return null;
				else
				{
					ResolvedSource ret = resolveWith(fileResolver, null, otherURI);
					DebugLog.logAt(warningLevel, "resolved to : " + ret);
					if(ret != null)
					{
						// resolveWith has just stored the backup URI in the current record. These
						// calls overwrite it with the original ID, so the entity keeps its own
						// identity and save location.
						currentContext.setResolvedID(realSysID);
						currentContext.setURI(realTargetSysId);
						ret.setSystemId(realSysID);
					}
					return ret;
				}
			}
		}
		return null;
	}

    /**
     * Wraps the resolver's InputSource, stamps it with the system ID and the resolver's method,
     * and records the result in the current context. SAX and IO errors are printed and give null,
     * so callers simply move on to the next resolver.
     */
    private ResolvedSource resolveWith(URLEntityResolver resolver, String publicID, URI uri)
    {
        try
        {
			// an empty path is replaced by the root path
			if (uri != null && (uri.getPath() == null || uri.getPath().length() == 0))
			{
				uri.setPath("/");
			}

			String systemID = (uri == null) ? null : uri.toString();

            InputSource inp = resolver.resolveEntity(publicID, systemID);
            if (inp == null) return null;
            ResolvedSource src = new ResolvedSource(inp);
			src.setSystemId(systemID);
            src.setMethod(resolver.getMethod());
            
			// Registers the record under the new source's id, so later id lookups such as
			// getOutputSource find this context.
			setResolved(currentContext, uri, resolver, src.getID(), systemID);
			return src;
        }
        catch(SAXException ce)
		{
	        ce.printStackTrace();
            return null;
		}
        catch(IOException ie)
		{
	        ie.printStackTrace();
	        return null;
		}
    }

    public InputSource resolveEntity(String publicID, String systemID)
    	throws IOException, SAXException
    {
    	// The parser entry point may ask the user only while isResolving holds.
    	return resolveEntityOrAsk(publicID, systemID, isResolving());
    }
    
    public InputSource resolveEntityOrAsk(String publicID, String systemID, boolean bolAllowAsking)
	    	throws IOException, SAXException
    {
    	return resolveEntityWithMethod(publicID, systemID, null, bolAllowAsking);
    }

    public InputSource resolveEntityWithMethod(String publicID, String systemID, String method, boolean bolAllowAsking)
    	throws IOException, SAXException
    {
    	// "0" is the default category, and there is no earlier chosen resource to seed the dialog
    	// with.
    	return promptForEntity(publicID, systemID, method, "0", bolAllowAsking, null);
    }	
		

	/**
	 * Set only by recovery requests and never reset here, so one recovery map stays in effect for
	 * all later lookups.
	 */
	private Hashtable backupMap = null;
	private ResourcesSource resources;
	private Frame frame;
	private PropertyNotifier settings;
	private CatalogRegistry catalog;
	
	public InputSource resolveRequestInput(ChosenResource ce)
		   	throws IOException, SAXException
	{
		return resolveRequestInput(ce, this.isResolving());
	}
	
	public InputSource resolveRequestInput(ChosenResource ce, boolean bolAllowAsking)
        	throws IOException, SAXException
	{
		// A recovery request installs its backup map before resolution, so findBackup can redirect
		// to the saved copies.
		if (ce.isRecovery())
		{
			backupMap = ce.getBackupMap();
		}
		ResolvedSource src = promptForEntity(ce.getPublicID(), ce.getFullSystemID(), ce.getMethod(), ce.getCategory(), bolAllowAsking, ce);
		// The method that actually resolved the entity is written back into the request, since a
		// lookup or a user choice may have used a different one.
		if (src != null && src.getMethod() != null)
		{
			ce.setMethod(src.getMethod());		// something changed ?
		}
		return src;
	}
	
	/**
	 * Positions the contexts, tries resolveEntityInternal2, and on failure, if allowed, shows a
	 * not-found message and a chooser dialog. An approved choice that resolves is returned marked
	 * as trouble. An approved choice that fails reopens the dialog. Cancelling restores the parent
	 * context and ends in a SAXException.
	 */
	private ResolvedSource promptForEntity(String   pubID, 
	 		String   sysID,
	 		String   meth,
	        String   category,
	        boolean bolAllowAsking,
	        ChosenResource oldCentreForEntites)
	    	throws IOException, SAXException
	{
		ResolvedSource inp = null;
		// With no current context yet, the root context is used as the parent of the new entity.
		if(currentContext == null)
		{
			currentContext = contextManager.getRootContext();
		}
		parentContext = currentContext;

		// Inside nested entities, the top of the stack is the current context.
		if(!contextStack.isEmpty())
		{
			// inside nested entities: the top of the stack is the current context
			currentContext = (EntityRecord)contextStack.peek();
			parentContext = currentContext.getParent();
		}
		else
		{
			// reuse a context that was already looked up, otherwise create a new one
			currentContext = parentContext.findUnparsedEntity(pubID, sysID);
			if(currentContext != null) // was looked up...
			{
				parentContext = currentContext.getParent();
			}
			else
			{
				currentContext = new EntityRecord(parentContext, pubID, sysID);
			}
		}
		
		inp = resolveEntityInternal2(pubID, sysID, meth);

		// In document-position mode, the lookup must not leave the hierarchy one level deeper, so
		// it steps back whether or not resolution succeeded.
		if (ignoreHierarchy)
		{
			currentContext = currentContext.getParent();
		}
			
        if(inp != null)
        {                	
			return inp;
        }
	    // Without permission to ask, a failed lookup just returns null and no exception is raised.
	    if (!bolAllowAsking)
		{
	    	return null;
		}
	    try
		{
			clearContexts();

			String strXmlFile = sysID;
			JOptionPane.showMessageDialog(frame, resources.getResourceAsString("entitybroker.notfound") + "\n" + "System ID: [" + UrlUtils.display(strXmlFile) + "]\n" + 
				((pubID == null || "".equals(pubID)) ? "" : "Public ID: [" + pubID + "]\n") +  resources.getResourceAsString("entitybroker.alternate"));
				
			resources.getResourceAsString("entitybroker.specifyentity");
			
			ChooserEntry[] entries = new ChooserEntry[1];
			
			entries[0] = new ChooserEntry(resources,
						(sysID == null || "".equals(sysID)) ? "" : FileToUrl.fileName(sysID),
						ResolverFactory.getResolverChoices(false, resources, properties),
						category,
						false);
			boolean canceled = false;

			// The dialog size is read from properties, and the size the user leaves is written
			// back after each showing.
			Dimension dFileChooser = FileChooser.getDialogSize(properties);
			EntityChooserDialog ecd = new EntityChooserDialog(frame, HistoryManager.getInstance(), 
						 resources.getResourceAsString("entitybroker.noentity"), entries, 
						 resources, dFileChooser.width, dFileChooser.height, 0);				        
			if (oldCentreForEntites != null) ecd.setChosenResource(oldCentreForEntites);
			if(sysID != null && sysID.length() > 0)
			{
				ecd.setSystemID(sysID);
			}
			
			// Only two exits: a successful approved choice returns, and cancelling ends the loop,
			// which leads to the exception below.
			while (!canceled)
			{
				ecd.show();
				//we need to actually commit the size the user left things at:
				Dimension d = ecd.getSize();
				FileChooser.setDialogSize(properties, d);
				if (ecd.isApproved())
				{
					canceled = false;
					ecd.dispose();
					try
					{
						inp = resolveEntityInternal2(entries[0].getHistoryInfo().getPublicID(),
								normalizeSystemId(entries[0].getHistoryInfo().getSystemID()),
								entries[0].getMethod());
						if (inp != null)
						{
							ecd.dispose();
							// Trouble flags on the source and the record let hadTrouble report
							// later that a substitute was chosen. The record also takes the chosen
							// IDs in place of the original ones.
							inp.setTrouble(true);
							currentContext.setTrouble(true);
							currentContext.setResolvedID(entries[0].getHistoryInfo().getSystemID());
							currentContext.setPubID(entries[0].getHistoryInfo().getPublicID());
							return inp;
						}
					}
					catch(Exception e)
					{
						// the dialog is shown again
					}
				}
				else
				{
					ecd.dispose();
		    		canceled = true;
					//we must remove the cancelled entity context we put in down at the top
					currentContext = parentContext;
					DebugLog.logAt(errorLevel,"ABORTED");
		    	}
			}
		}
		catch( Exception e )
		{
	        e.printStackTrace();
		}
		String reason = "error resolving " + pubID + ":" + UrlUtils.display(sysID);
		// Wrapping a CancelException lets callers tell a cancelled or abandoned lookup apart from
		// parse errors.
		throw new SAXException(reason, new CancelException(reason));
	}
	
	private void setResolved(EntityRecord context, URI uri, URLEntityResolver resolver, SourceFile rea, String resolvedID)
	{
			DebugLog.logAt(warningLevel,"setResolved: " + context);
			DebugLog.logAt(warningLevel,"to ->      : " + UrlUtils.display(resolvedID));
			// lastResolved always tracks the most recent context given a resolution.
			lastResolved = context;
			context.setResolved(resolvedID, uri, resolver, rea);		//real systemID (may be null)
			// A null id skips the index, so such a record cannot be found by id.
			if(rea != null)
				contextManager.putContext(rea, context);
	}

	/**
	 * Returns null for a null id and throws for an id with no record. When backups are on and the
	 * entity has a resolver, a backup is made first. While no resolver is known, a save dialog
	 * asks where to write. Failures offer a retry: answering No ends the loop and returns null.
	 */
	public OutputSource getOutputSource(SourceFile id)
			throws IOException
	{
		DebugLog.logAt(warningLevel,"getOutputSource " + id);
		if (id == null) return null;
		EntityRecord context = contextManager.getContext(id);
		if (context == null)
		{
			DebugLog.logAt(errorLevel,"SHOULD NEVER HAPPEN. SAVE #1");
			throw new IOException("Nothing known about this entity");
		}
		
		String realSysID = context.getResolvedID();
		URLEntityResolver resolver = context.getResolver();
		if (backupOn && resolver != null)
		{
            resolver.backupEntity(context, backupSuffix);
		}
		
		DebugLog.logAt(warningLevel,"saveEntity->realSysId:" + UrlUtils.display(realSysID));
		boolean okerror = false;
		while (!okerror)
		{
			DebugLog.logAt(warningLevel,"Save loop: Resolver ==" + resolver);
			String reason;
			try
            {
				// no resolver yet: ask the user where to save the entity
                while(resolver == null)
                {
                    String chooserTitle = null;
                    String whatEntity = context.getCategory();
                    // Entities without a category are treated as category "0", as in
                    // promptForEntity.
                    if(whatEntity == null)
                    {
                        whatEntity = "0";
                    }
                    int width = 0;
                    int height = 0;
					if(properties != null)
					{
						width = properties.getPropertyAsInt("savediag.width");
						height = properties.getPropertyAsInt("savediag.height");
					}
					SaveChooserEntry[] entries = new SaveChooserEntry[1];
					entries[0] = new SaveChooserEntry(resources,
							resources.getResourceAsString(NiceTypeKeys.getInstance().getTypeKey(whatEntity)),
							ResolverFactory.getResolverChoices(false, resources, properties),
							whatEntity,
							false);
					chooserTitle = resources.getResourceAsString("entitybroker.saveas");
					SaveChooserDialog save = new SaveChooserDialog(frame, HistoryManager.getInstance(), chooserTitle, entries, resources, width, height, false);
					save.show();

					// The save dialog's size persists in properties only when a properties source
					// exists; otherwise the dialog opens at 0 by 0.
					if(properties != null)
					{
						Dimension d = save.getSize();
						properties.setProperty("savediag.width", new Integer(d.width));
						properties.setProperty("savediag.height", new Integer(d.height));
					}
					if (!save.isApproved())
					{
						DebugLog.logAt(errorLevel,"CANCELLED");
						return null;
					}
					String resolved = normalizeSystemId(entries[0].getHistoryInfo().getSystemID());
					registerEntity(id, normalizeSystemId(entries[0].getHistoryInfo().getPublicID()), resolved, entries[0].getMethod());
					resolver = context.getResolver();
                    realSysID = context.getResolvedID();
                }
			    OutputSource output = resolver.getOutputSource(context);
				if (output != null)
				{
					return output;
				} 
				// A resolver that returns no output reports why through getReason, which goes into
				// the retry prompt.
				reason = resolver.getReason();
            }
            catch(Exception e)
            {
				reason = e.getMessage();
            }
			String msgOverride = resources.getResourceAsString("entitybroker.save.error") + " : " + reason + "\n" + resources.getResourceAsString("entitybroker.save.error.retry");
			okerror = JOptionPane.showConfirmDialog(frame, msgOverride, resources.getResourceAsString("entitybroker.save.error.title"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.NO_OPTION;
			// Clearing the resolver means a retry always goes back through the save dialog instead
			// of repeating the failed target.
			resolver = null;
        }
		return null;
	}

	public URLEntityResolver findResolverByMethod(String adMeth)
    {
		// Compares case-insensitively in the order file, catalog, then extra resolvers, so the
		// first match wins.
		if(adMeth == null)
        {
			return null;
        } else
        if(fileResolver.getMethod().equalsIgnoreCase(adMeth))
        {
			return fileResolver;
        } else
        if(catalogResolver.getMethod().equalsIgnoreCase(adMeth))
        {
			return catalogResolver;
        } else
        {
			for(int i = 0; i < resolvers.length; i++)
				if(resolvers[i].getMethod().equalsIgnoreCase(adMeth))
					return resolvers[i];

			return null;			
		}
    }

    public String getResolverMethod(SourceFile rea)
    {
    	// Reports "Unknown" for a null id, an id with no record, or a record without a resolver.
    	if(rea == null)return "Unknown";
		EntityRecord er = contextManager.getContext(rea);
		if(er == null)return "Unknown";
		URLEntityResolver acRes = er.getResolver();
		if(acRes != null)
			return acRes.getMethod();
		else return "Unknown";
    }
    
    public String getResolvedID(SourceFile rea)
    {
    	if(rea == null)return null;
		EntityRecord er = contextManager.getContext(rea);
		if(er == null)return null;
		return er.getResolvedID();
    }
    
    public String getPublicID2(SourceFile rea)
    {
    	if(rea == null)return null;
		EntityRecord er = contextManager.getContext(rea);
		if(er == null)return null;
		return er.getPublicID();
    }
    
    public boolean hadTrouble(SourceFile acSf)
    {
    	if(acSf == null)return false;
		EntityRecord er = contextManager.getContext(acSf);
		if(er == null)return false;
		return er.hadTrouble();	
    }

	/**
	 * Gives the last path segment of the record's system ID. For example, "file:/d/x/a.xml" parses
	 * to the path "/d/x/a.xml" and yields "a.xml". If URI parsing fails, the raw string is used. A
	 * name ending in a separator is returned whole.
	 */
	public String getFileName(SourceFile id)
    {
		EntityRecord er = contextManager.getContext(id);
		if(er == null)
	    	return "<empty file>";
		String s = er.getSysID();
		if (s == null)
            {
                return null;
            }
		try
        {
			URI u = new URI(s);
			s = u.getPath();
			// On platforms with another separator, the path is converted so the split below sees
			// native separators.
			if('/' != File.separatorChar)
			{
                s = s.replace('/', File.separatorChar);
            }
		}
		catch (Exception e)
        {
        }
		final java.lang.String quickAndDirty = "/";
		// Taking the larger index of both separator kinds handles strings that mix the two forms.
		int lastPos = Math.max(s.lastIndexOf(quickAndDirty), s.lastIndexOf(File.separatorChar));
		if(lastPos != -1 && lastPos != s.length()-1)
        {
			s = s.substring(lastPos+1);
        }
		return s;
    }
	
	/**
	 * Builds an in-memory entity from text, encoded with the platform default charset, and
	 * attaches a record under the root with no public or system ID. Registering it under the
	 * source id lets getOutputSource and the other id lookups find it later.
	 */
	public ResolvedSource createEntity(String content, String category)
	{
		ResolvedSource src = null;
		try
        {
            // A null content is treated as an empty document rather than failing.
            if(content == null)
            {
                content = "";
            }
            src = new ResolvedSource(new InputSource(new ByteArrayInputStream(content.getBytes())));
            EntityRecord rec = new EntityRecord(contextManager.getRootContext(), null, null);
            rec.setID(src.getID());
            rec.setCategory(category);
            contextManager.putContext(src.getID(), rec);
            return src;
        }
		catch (Exception e)
        {
			e.printStackTrace();
			return null;
        }
	}

	public void setUsername(SourceFile id, String name)
	{
		EntityRecord er = contextManager.getContext(id);
		if(er == null) return;
		er.setUsername(name);
	}
	
	public void setPassword(SourceFile id, String name)
	{
		EntityRecord er = contextManager.getContext(id);
		if(er == null) return;
		er.setPassword(name);
	}
	
	public void notationDecl(String name, String publicID, String systemID) throws org.xml.sax.SAXException
    {
		EntityRecord rec1 = new EntityRecord(parentContext, systemID, publicID);
		rec1.setName(name);
    }

	public void unparsedEntityDecl(String name, String publicID,
							 		String systemID, String notationName
							 		) throws org.xml.sax.SAXException
	{
		// The first declaration of a name wins, and later duplicates keep the existing record,
		// which promptForEntity can then reuse.
		EntityRecord er = name != null ? (EntityRecord) unparsedEntities.get(name) : null;
		if(er == null)
		{
			er = new EntityRecord(currentContext, publicID, systemID);
			er.setName(name);
			unparsedEntities.put(name, er);
		}
	}
	
    public void setEnabled(boolean bln)
    {
    	enabled = bln;
    }
    
    public boolean isResolving()
    {
    	// Asking needs the enabled flag plus a frame and resources, and release clears the last
    	// two.
    	return enabled && frame != null && resources != null;    
    }
    
    public static void setBackupOn(boolean boolBO)
    {
    	// Static, so all brokers share it; getOutputSource reads it before each save.
    	EntityBroker.backupOn = boolBO;
    }
    public static void setBackupSuffix(String strSuff)
    {
    	EntityBroker.backupSuffix = strSuff;
    }

	/**
	 * Removes the user name and password from a URL, e.g. "ftp://joe:pw@host/a.xml" gives
	 * "ftp://host/a.xml", so they are neither shown nor stored. Other ids are returned as they are.
	 */
	public static String stripCredentials(String systemID)
	{
		if (systemID == null)
			return null;
		int scheme = systemID.indexOf("://");
		if (scheme == -1)
			return systemID;
		// The search starts after "://", so only an '@' inside the authority is considered.
		int at = systemID.indexOf('@', scheme + 3);
		int slash = systemID.indexOf('/', scheme + 3);
		if (at == -1 || (slash != -1 && slash < at))
			return systemID;
		return systemID.substring(0, scheme + 3) + systemID.substring(at + 1);
	}
	
	/**
	 * Each broker gets the resolvers from ResolverFactory at construction, and the casts require
	 * the factory to return these concrete types.
	 */
	CatalogResolver catalogResolver = (CatalogResolver)ResolverFactory.getCatalogResolver();
	FileResolver fileResolver = (FileResolver)ResolverFactory.getFileResolver();
	URLEntityResolver resolvers[] = ResolverFactory.getResolvers();
	
	/**
	 * The record of the entity being resolved now, which resolveWith updates on success.
	 */
	EntityRecord currentContext;
	/**
	 * The record that relative system IDs resolve against; endEntity recomputes it as the current
	 * context's parent.
	 */
	EntityRecord parentContext;
	private EntityRecord lastResolved;
	private EntityRecord lastContext = null;
	private static TemporaryFilesPool entityCache;
	private PropertiesSource properties;
	/**
	 * Set by resetPositionOnDoc and cleared by resetContext; it decides whether endEntity and
	 * promptForEntity move through the hierarchy.
	 */
	private boolean ignoreHierarchy = false;
	private ContextManager contextManager;
	
	/**
	 * This class only peeks and pops it. When it is non-empty, its top is taken as the current
	 * context.
	 */
	Stack contextStack = new Stack();
	
	private boolean enabled = true;

	private static boolean backupOn = true;
	private static String backupSuffix = ".bak";

    private static final String fileSeparator =
            System.getProperty( "file.separator" );
    /**
     * Log level handles registered once with DebugLog and used for this class's warning and error
     * output.
     */
    private static final int warningLevel = DebugLog.addEntry("Broker.warning",1);
    private static final int errorLevel = DebugLog.addEntry("Broker.error",2);
    
    /**
     * Keyed by entity name, holding the records created by unparsedEntityDecl.
     */
    private Hashtable unparsedEntities = new Hashtable();
}
