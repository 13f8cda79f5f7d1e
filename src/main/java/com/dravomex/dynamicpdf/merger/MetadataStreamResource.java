package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;

import org.xml.sax.SAXException;

public class MetadataStreamResource extends com.dravomex.dynamicpdf.Resource 
{
	private Document document;
	private PdfReference resource;
	private static final String[] xmlNames;
	private static byte[] encodingName = new byte[]{'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
	private static byte[] typeName = new byte[]{'S', 'u', 'b', 't', 'y', 'p', 'e'};
    private static byte[] subtypeName = new byte[]{'X', 'M', 'L'};
	private static byte[] filterName = new byte[]{'C', 'r', 'y', 'p', 't'};

	static
	{
		// decodes the XML names
		int secondPosition = -1;
		String[] names = new String[8];
		int index = 0;
		int length = "".length();
		char partLength = '\u000f';
		int position = -1;
		int nextIndex = index;
		while (length > 0)
		{
			int start = position + 1;
			String name = decodeString(47, toXorChars("".substring(start, start + partLength)));
			nextIndex = index + 1;
			names[index] = name;
			position = partLength + start;
			if (position >= length)
				break;
			partLength = "".charAt(position);
			index = nextIndex;
		}
		int secondLength = "".length();
		char secondPartLength = '\u0005';
		while (secondLength > 0)
		{
			secondPosition++;
			String name = decodeString(61, toXorChars("".substring(secondPosition, secondPosition + secondPartLength)));
			int followingIndex = nextIndex + 1;
			names[nextIndex] = name;
			secondPosition += secondPartLength;
			if (secondPosition >= secondLength)
				break;
			secondPartLength = "".charAt(secondPosition);
			nextIndex = followingIndex;
		}
		xmlNames = names;
	}

	public MetadataStreamResource (PdfReference pdfreference, Document document)
	{
	  super();
	  this.resource = pdfreference;
	  this.document = document;
	}
	
	  // returns the first index of pattern in source, or -1
	  private int indexOfBytes (byte[] source, byte[] pattern)
	  {
	    int[] guard = PdfObject.getCheckFlags();
	    for (int i = 0; i < source.length - pattern.length + 1; ++i)
	    {
	      boolean success = true;
	      for (int j = 0; j < pattern.length; ++j)
	      {
	        if (source[i + j] == pattern[j]) continue;
	        success = false;
	        if (guard == null) break;
	      }
	      if (!success) continue;
	      return i;
	    }
	    return -1;
	  }
	  

	  
	  private static java.lang.String decodeString(int key, char[] arr)
      {
          int len = arr.length;

          for (int i = 0; len > i; ++i)
          {
              int mask;

              switch (i % 7)
              {
              case 0:
                  mask = 0x98;
                  break;
              case 1:
                  mask = 0xaf;
                  break;
              case 2:
                  mask = 0x1d;
                  break;
              case 3:
                  mask = 0xbd;
                  break;
              case 4:
                  mask = 0xb;
                  break;
              case 5:
                  mask = 0x4a;
                  break;
              default:
                  mask = 0xe3;
                  break;
              }
                    
              arr[i] = (char)(mask ^ key ^ arr[i]);
          }

          return new java.lang.String(arr).intern();
      }
	  
      private static char[] toXorChars(java.lang.String s) 
      {
          char[] chars = s.toCharArray();
          
          if (chars.length == 1)
              chars[0] ^= (char)0xe3;

          return chars;
      }
      
	
	  // copies leading whitespace and processing instructions "<?...?>" from source into dest
	  private void copyXmlSegments (int pos, int end, byte[] source, byte[] dest, int[] destPos)
	  {
	    int[] guard = PdfObject.getCheckFlags();
	    while (pos < end)
	    {
	      int c1Pos = pos;
	      while ((c1Pos < end) && ((source[c1Pos] > 9 && source[c1Pos] < 16) || source[c1Pos] == 32))
	      {
	        ++c1Pos;
	        if (guard == null)
	          break;
	      }
	      if (c1Pos > destPos[0])
	      {
	        System.arraycopy(source, pos, dest, destPos[0], c1Pos - pos);
	        destPos[0] += c1Pos - pos;
	      }
	      while ((c1Pos < end) && (source[c1Pos] != 60))
	      {
	        ++c1Pos;
	        if (guard == null)
	          break;
	      }
	      if (c1Pos < end && source[c1Pos] == 60 && source[c1Pos + 1] == 63)
	      {
	        int currentPos = c1Pos + 2;
	        while (source[currentPos] != 63 && source[currentPos + 1] != 62)
	        {
	          ++currentPos;
	          if (guard == null)
	            break;
	        }
	        if (source[currentPos] == 63 && source[currentPos + 1] == 62)
	        {
	          ++currentPos;
	          System.arraycopy(source, c1Pos, dest, destPos[0], currentPos + 1 - c1Pos);
	          destPos[0] += currentPos + 1 - c1Pos;
	        }
	        pos = currentPos + 1;
	      }
	      else
	      {
	        pos = c1Pos + 1;
	      }
	      if (guard == null)
	        return;
	    }
	  }
	  
	  private void updateDateAndProducer(org.w3c.dom.Document xmlDoc)
	  {
		int[] guard = PdfObject.getCheckFlags();
	    java.lang.String w3cDate = DateUtil.w3cDate(document.getCreationDate());

	    org.w3c.dom.NodeList node = xmlDoc.getElementsByTagName("rdf:Description");
	    for (int i = 0; i < node.getLength(); ++i)
	    {
	      org.w3c.dom.NamedNodeMap atts = node.item(i).getAttributes();
	      for (int l = 0; l < atts.getLength(); ++l)
	      {
	        if (atts.item(l).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && atts.item(l).getNodeName().equals("xmp:CreateDate"))
	        {
	          atts.item(l).getFirstChild().setNodeValue(w3cDate);
	        }
	        else if (atts.item(l).getNodeName().equals("xmp:ModifyDate") || atts.item(l).getNodeName().equals("xmp:MetadataDate"))
	        {
	          atts.item(l).getFirstChild().setNodeValue(w3cDate);
	        }
	        if ((atts.item(l).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) && (atts.item(l).getNodeName().equals("pdf:Producer")))
	        {
	          if (document.getProducer() != null)
	          {
	            atts.item(l).getFirstChild().setNodeValue(document.getProducer());
	          }
	        }
	        if (guard == null)
	          break;
	      }
	      if (node.item(i).hasChildNodes())
	      {
	        org.w3c.dom.NodeList childs = node.item(i).getChildNodes();
	        for (int k = 0; k < childs.getLength(); ++k)
	        {
	          if (childs.item(k).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && childs.item(k).getNodeName().equals("xmp:CreateDate"))
	          {
	            childs.item(k).getFirstChild().setNodeValue(w3cDate);
	          }
	          else if (childs.item(k).getNodeName().equals("xmp:ModifyDate") || childs.item(k).getNodeName().equals("xmp:MetadataDate"))
	          {
	            childs.item(k).getFirstChild().setNodeValue(w3cDate);
	          }
	          if ((childs.item(k).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) && (childs.item(k).getNodeName().equals("pdf:Producer")))
	          {
	            if (document.getProducer() != null)
	            {
	              childs.item(k).getFirstChild().setNodeValue(document.getProducer());
	            }
	          }
	          if (guard == null)
	            break;
	        }
	      }
	      if (guard == null)
	        break;
	    }
	  }
	  
	  private byte[] stripBom(byte[] buffer)
	  {
		int startIndex = 0;
		int index = 0;
		
	    byte[] newBuffer = new byte[buffer.length];
	    
	    int[] guard = PdfObject.getCheckFlags();
	    
	    while(startIndex < buffer.length)
	    {
		    // remove the BOM
	    	if(buffer[startIndex] == -17 && buffer[startIndex + 1] == -69 && buffer[startIndex + 2] == -65)
	    		startIndex = startIndex + 3;
	    	else
	    	{
			    System.arraycopy(buffer, startIndex, newBuffer, index, 1); 
			    ++startIndex;
			    ++index;
			    if(guard == null)
			    	break;
	    	}
	    }
	    
	    return newBuffer;
	  }
	  
	  private byte[] repairXml(byte[] buffer)
	  {
		int firstOpenTagIndex = 0;
		int secondOpenTagIndex = 0;
		
	    byte[] newBuffer = new byte[buffer.length];
	    
	    int[] guard = PdfObject.getCheckFlags();
	    
	    int newByteIndex = 0;
	    
	    while(secondOpenTagIndex < buffer.length)
	    {
	    	firstOpenTagIndex = secondOpenTagIndex;
	    	
		    // find open tag '<'
	    	while (firstOpenTagIndex < buffer.length && ((buffer[firstOpenTagIndex] > 9 && buffer[firstOpenTagIndex] < 16) || buffer[firstOpenTagIndex] == 32))
	    	{
	    		++firstOpenTagIndex;
	    		if(guard == null)
	    			break;
	    	}
	    	
	    	while (firstOpenTagIndex < buffer.length && buffer[firstOpenTagIndex] != 60) // 60 -> '<'
	    	{
	    		++firstOpenTagIndex;
	    		if(guard == null)
	    			break;
	    	}
	    	
	    	if (firstOpenTagIndex < buffer.length && buffer[firstOpenTagIndex ] == 60) // 60 -> '<'
	    	{
	    		// copy a processing instruction as it is
	    		if (buffer[firstOpenTagIndex + 1] == 63) // 63 -> '?'
	    		{
	    	        secondOpenTagIndex = firstOpenTagIndex + 2;
	    	        while (buffer[secondOpenTagIndex] != 63 && buffer[secondOpenTagIndex + 1] != 62) // 63 -> '?', 62 -> '>'
	    	        {
	    	        	++secondOpenTagIndex;
	    	        	if(guard == null)
	    	        		break;
	    	        }
	    	        
	    	        if (buffer[secondOpenTagIndex] == 63 && buffer[secondOpenTagIndex + 1] == 62) // 63 -> '?', 62 -> '>'
	    	        {
	    	        	++secondOpenTagIndex;
	    	            System.arraycopy(buffer, firstOpenTagIndex, newBuffer, newByteIndex, secondOpenTagIndex + 1 - firstOpenTagIndex);
	    	            newByteIndex += secondOpenTagIndex + 1 - firstOpenTagIndex;
	    	        }
	    		}
	    		else
	    		{
		    		int tempIndex = firstOpenTagIndex;
		    		firstOpenTagIndex = secondOpenTagIndex;
		    		secondOpenTagIndex = tempIndex;
		    		
		    		++secondOpenTagIndex;
		    		
		            // look for the closing tag '>'
		    		while (buffer[secondOpenTagIndex] != 62 && buffer[secondOpenTagIndex] != 60) // 62 -> '>', 60 -> '<'
		    		{
		    			++secondOpenTagIndex;
		    			if(guard == null)
		    				break;
		    		}
		    		
		    		if(secondOpenTagIndex < buffer.length && buffer[secondOpenTagIndex] == 60) // 60 -> '<'
		    		{
		    			// the tag is not closed: put a '>' before the next '<'
		    			System.arraycopy(buffer, firstOpenTagIndex, newBuffer, newByteIndex, secondOpenTagIndex - firstOpenTagIndex);	    			
		    			
		    			newBuffer[secondOpenTagIndex] = (byte)62;
		    			
			            newByteIndex += secondOpenTagIndex + 1 - firstOpenTagIndex;
		    			
		    			--secondOpenTagIndex;
		    		}
		    		else
		    		{
			    		System.arraycopy(buffer, firstOpenTagIndex, newBuffer, newByteIndex, secondOpenTagIndex + 1 - firstOpenTagIndex);
			    		
			    		newByteIndex += secondOpenTagIndex + 1 - firstOpenTagIndex;
		    		}
	    		}
	    		
	    		++secondOpenTagIndex;
	    	}
	    	else
	    	{
		    	secondOpenTagIndex = firstOpenTagIndex;
		    	
		    	++secondOpenTagIndex;
	    	}
	    	
	    	if(guard == null)
	    		break;
	    }
	    
	    int newBufferIndex = newBuffer.length - 1;
	    
	    while (newBuffer[newBufferIndex] == 0)
	    {
	    	--newBufferIndex;
	    	if(guard == null)
	    		break;
	    }
	    
	    byte[] trimmedBuffer = new byte[newBufferIndex + 1];
	    
	    System.arraycopy(newBuffer, 0, trimmedBuffer, 0, newBufferIndex + 1);
	    
	    newBuffer = trimmedBuffer;		   
	    
	    return newBuffer;
	  }
	  
      
	@Override
	public void draw(DocumentWriter documentwriter) throws SAXException 
	{
	    IndirectObject indirectObject = resource.getDocument().getXref().getIndirectObject(resource.getObjectNumber());

	    ObjectResolver objectResolver = resource.getDocument().getSource().getProvider();
	    PdfObject indirectObj = indirectObject.getObject(objectResolver);
	    if (objectResolver != null)
	    {
	      objectResolver.release();
	    }
	    PdfStream stream = (PdfStream)indirectObj;

	    byte[] buffer = stream.getStreamData();
	        
	    buffer = stripBom(buffer);
	    
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
             
	    try
	    {
	      javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
	      
          factory.setValidating(false);
          factory.setNamespaceAware(true);
          factory.setIgnoringElementContentWhitespace(false);
          // the metadata comes from the merged file, so no external entities or DTDs are loaded
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          factory.setExpandEntityReferences(false);

          javax.xml.parsers.DocumentBuilder docBuilder = factory.newDocumentBuilder();

	      docBuilder.setErrorHandler(new XmlErrorHandler());
	      
	      org.w3c.dom.Document xmlDoc = null;

	      try
	      {
	        xmlDoc = docBuilder.parse(new org.xml.sax.InputSource(
	        		new java.io.StringReader(new java.lang.String(buffer, "UTF-8"))));
	      }
	      catch (SAXException e)
	      {
	    	buffer = repairXml(buffer);
	        xmlDoc = docBuilder.parse(new org.xml.sax.InputSource(
	        		new java.io.StringReader(new java.lang.String(buffer, "UTF-8"))));
	      }

	      xmlDoc.getDocumentElement().normalize();

	      updateDateAndProducer(xmlDoc);

	      baos.reset();

	      javax.xml.transform.Transformer transformer =
	        javax.xml.transform.TransformerFactory.newInstance().newTransformer();
	      transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
	      javax.xml.transform.Source source = new javax.xml.transform.dom.DOMSource(xmlDoc);
	      javax.xml.transform.Result result = new javax.xml.transform.stream.StreamResult(baos);
	      transformer.transform(source, result);
	      buffer = baos.toByteArray();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }

	    documentwriter.writeBeginObject();
	    documentwriter.writeDictionaryOpen();
	    
	    documentwriter.writeName(Resource.text_Type);
	    documentwriter.writeName(MetadataStreamResource.encodingName);
	    
	    documentwriter.writeName(MetadataStreamResource.typeName);
	    documentwriter.writeName(MetadataStreamResource.subtypeName);

	    if (((documentwriter.getDocument().getSecurity() != null) && (!documentwriter.getDocument().getSecurity().encryptsMetadata())))
	    {
	      documentwriter.writeName(Resource.text_Filter);
	      documentwriter.writeArrayOpen();
	      documentwriter.writeName(MetadataStreamResource.filterName);
	      documentwriter.writeArrayClose();
	    }
	    
	    if (((documentwriter.getDocument().getSecurity() == null) || (documentwriter.getDocument().getSecurity().encryptsMetadata())))
	    {
	      documentwriter.writeName(Resource.text_Length);
	      documentwriter.writeLength(buffer.length);
	      documentwriter.writeDictionaryClose();
	      documentwriter.writeStream(buffer, buffer.length);
	    }
	    else
	    {
	      documentwriter.writeName(Resource.text_Length);
	      documentwriter.writeNumber(buffer.length);
	      documentwriter.writeDictionaryClose();
	      documentwriter.writeUnencryptedStream(buffer, buffer.length);
	    }
	    documentwriter.writeEndObject();
	}

}
