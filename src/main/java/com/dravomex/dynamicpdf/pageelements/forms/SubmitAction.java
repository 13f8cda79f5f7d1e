/*
 * Writes a PDF submit-form action as an /A dictionary that names a target URL and carries a /Flags
 * entry derived from the export format. setExportFormat turns the format's value into that flag
 * number, and draw later emits it. When only a URL is given, flags keeps its default of 4 and
 * exportFormat stays null.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class SubmitAction extends Action {

	/**
	 * Name tokens passed as bytes straight to DocumentWriter.writeName by draw.
	 */
	private static byte subtypeName[] = { 'S', 'u', 'b', 'm', 'i', 't', 'F', 'o', 'r', 'm' };
	private static byte fieldsName[] = { 'F', 'S' };
	private static byte fieldsValue[] = { 'U', 'R', 'L' };
	private static byte flagsName[] = { 'F', 'l', 'a', 'g', 's' };

	private FormExportFormat exportFormat;
	private int flags = 4;
	private String url;
	public SubmitAction(String url) {
		this.url = url;
	}

	public SubmitAction(String url, FormExportFormat exportFormat) {
		this.url = url;
		setExportFormat(exportFormat);
	}
	@Override
	public void draw(DocumentWriter writer){
		writer.writeName((byte)'A');
		writer.writeDictionaryOpen();

		writer.writeName((byte)'S');
		writer.writeName(subtypeName);

		writer.writeName((byte)'F');
		writer.writeText(url);
		
		writer.writeName(fieldsName);
		writer.writeName(fieldsValue);
		
		if(flags > 0) {
			writer.writeName(flagsName);
			writer.writeNumber(flags);
		}
		writer.writeDictionaryClose();
	}

	public FormExportFormat getExportFormat() {
		return exportFormat;
	}


	public String getUrl() {
		return url;
	}

	/**
	 * exportFormat must not be null because getValue is called on it. Values 4, 0, 5, 3 and 2 map
	 * to 32, 4, 256, 0 and 12, and any other value gives 4. A nonzero FormElement.getControlFlag()
	 * overrides the mapping, so value 5 then yields 4 rather than 256.
	 */
	public void setExportFormat(FormExportFormat exportFormat) {
		int flag = FormElement.getControlFlag();
		this.exportFormat = exportFormat;
		switch(exportFormat.getValue()) {
		case 4:
			flags = 32;
			break;
		case 0:
			flags = 4;
			break;
		case 5:
			flags = 256;
			break;
		case 3:
			flags = 0;
			break;
		case 2:
			flags = 12;
			break;
		default:
			flags = 4;
			break;
		}
		if (flag != 0) {
			flags = 4;
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
