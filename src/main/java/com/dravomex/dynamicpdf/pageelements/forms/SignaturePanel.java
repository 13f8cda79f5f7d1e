/*
 * Holds the display settings for a signature's visible panel and builds its text. composeText
 * reads the show flags, showLabels and customMessage, takes names from a Certificate and the
 * reason and location from a Signature, and joins them with strings from a static label table. The
 * static initializer builds that table once by cutting a source string into chunks and passing
 * each chunk through decode. The remaining members only read and write image, font, color,
 * alignment and direction settings, which composeText does not use.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignaturePanel {

	/**
	 * Filled once by the static initializer and read by index in composeText: slot 0 prefixes the
	 * reason, 1 the distinguished name, 2 the date, 3 the signed-by line and 5 the location, and
	 * slot 4 is used as the date pattern. Any slot may be null.
	 */
	private static final String[] labels;
	/**
	 * Only showLabels starts true; the other show flags stay false until the constructor or a
	 * setter sets them.
	 */
	private boolean showSubjectName, showDate, showDigitallySignedBy, showDistinguishedName, showReason, showLabels = true,
			textRightToLeft = false;
	private boolean keepImageProportional = true, fitImage = true; 
	private String customMessage = null;
	private int fontSize = 0;
	private ImageData imageData = null;
	private TextAlign textAlign = TextAlign.LEFT;
	private Color textColor = RgbColor.getBlack();
	private boolean showLocation;

	// Decodes the label and date format strings.
	static {
		int secondPos = -1;
		String[] decoded = new String[6];
		int index = 0;
		int length = ""
				.length();
		// The first chunk is 8 chars long, starting at 0. The char just after a chunk gives the
		// next chunk's length, and the next chunk starts one past that char. So after a first
		// chunk at 0..7, char 8 holds the length and the next chunk starts at 9.
		char chunkLength = '\b';
		int pos = -1;
		int nextIndex = index;
		while (length > 0) {
			int start = pos + 1;
			String s = decode(135,
					toChars(""
					.substring(start, start + chunkLength)));
			// nextIndex ends one past the last slot written, so the second loop carries on filling
			// decoded from there.
			nextIndex = index + 1;
			decoded[index] = s;
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
			index = nextIndex;
		}
		int secondLength = ""
				.length();
		// The second run uses the same layout with key 30 and a first chunk length of 22. It
		// advances secondPos before cutting because it starts at -1.
		char secondChunkLength = '\u0016';
		while (secondLength > 0) {
			secondPos++;
			String s = decode(30,
					toChars(""
					.substring(secondPos, secondPos + secondChunkLength)));
			int followingIndex = nextIndex + 1;
			decoded[nextIndex] = s;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondChunkLength = ""
					.charAt(secondPos);
			nextIndex = followingIndex;
		}
		labels = decoded;
	}

	SignaturePanel(boolean showDistinguishedName, boolean showSubjectName, boolean showDate, boolean showDigitallySignedBy, boolean showReason, boolean showLocation) {
		super();
		this.showDistinguishedName = showDistinguishedName;
		this.showSubjectName = showSubjectName;
		this.showDate = showDate;
		this.showDigitallySignedBy = showDigitallySignedBy;
		this.showReason = showReason;
		this.showLocation = showLocation;
	}

	/**
	 * XORs each char with the key and with a mask that repeats every seven positions, so pos 3 and
	 * pos 10 both use 236. The result is written back into the given array and returned as an
	 * interned string.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; length > pos; pos++) {
			char ch = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 225;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 236;
				break;
			case 4:
				mask = 109;
				break;
			case 5:
				mask = 208;
				break;
			default:
				mask = 74;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char chunk gets an extra XOR with 0x4a before decode; longer chunks pass through
	 * unchanged. An empty string throws ArrayIndexOutOfBoundsException here because chars[0] is
	 * still touched.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// a label whose hidden text is absent adds nothing
	private static String label(int index) {
		return labels[index] != null ? labels[index] : "";
	}

	/**
	 * Sections are added in a fixed order: subject name, signed-by, distinguished name, reason,
	 * location, date, then customMessage with no separator. The subject name always ends in a
	 * newline. Each later section ends in a space when showLabels is on; when it is off, it ends
	 * in a newline, followed by a space if FormElement.getControlFlag() is nonzero.
	 */
	public char[] composeText(Certificate cert,Signature sig) {
		int flag = FormElement.getControlFlag();
		StringBuffer sb = new StringBuffer();
		if (showSubjectName) {
			sb.append(cert.subjectName());
			sb.append("\n");
		}
		if (showDigitallySignedBy) {
			sb.append(label(3));
			sb.append(cert.subjectName());
			if(!showLabels) {
				sb.append("\n");
				if(flag != 0)
					sb.append(' ');
			} else
				sb.append(' ');
		}
		if (showDistinguishedName) {
			if(showLabels)
				sb.append(label(1));
			sb.append(cert.getSubject());
			if(!showLabels) {
				sb.append("\n");
				if(flag != 0)
					sb.append(' ');
			} else
				sb.append(' ');
		}
		// Reason and location are skipped when the Signature returns null for them, even if their
		// flags are set.
		if(showReason && sig.getReason() != null) {
			if(showLabels)
				sb.append(label(0));
			sb.append(sig.getReason());
			if(!showLabels) {
				sb.append("\n");
				if(flag != 0)
					sb.append(' ');
			} else
				sb.append(' ');
		}
		if(showLocation && sig.getLocation() != null) {
			if(showLabels)
				sb.append(label(5));
			sb.append(sig.getLocation());
			if(!showLabels) {
				sb.append("\n");
				if(flag != 0)
					sb.append(' ');
			} else
				sb.append(' ');
		}
		if (showDate) {
			if(showLabels)
				sb.append(label(2));
			// Takes the time of this call. labels[4] is checked directly rather than through
			// label(), so a null slot falls back to SimpleDateFormat's default locale pattern.
			Date d = Calendar.getInstance().getTime();
			sb.append((labels[4] != null ? new SimpleDateFormat(labels[4]) : new SimpleDateFormat()).format(d));
			if(!showLabels) {
				sb.append("\n");
				if(flag != 0)
					sb.append(' ');
			} else
				sb.append(' ');
		}
		if (customMessage != null) {
			sb.append(customMessage);
		}
		// trim drops the trailing separator and any leading whitespace. With only showSubjectName
		// set and subject "A", the text "A\n" becomes "A".
		return sb.toString().trim().toCharArray();
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public boolean getFitImage() {
		return fitImage;
	}

	public int getFontSize() {
		return fontSize;
	}

	public ImageData getImageData() {
		return imageData;
	}

	public boolean getKeepImageProportional() {
		return keepImageProportional;
	}

	/**
	 * Alias of getKeepImageProportional; both read the same field.
	 */
	public boolean getKeepImagePropotional() {
		return keepImageProportional;
	}

	public boolean getShowDate() {
		return showDate;
	}

	public boolean getShowDigitallySignedBy() {
		return showDigitallySignedBy;
	}

	public boolean getShowDistinguishedName() {
		return showDistinguishedName;
	}

	public boolean getShowLabels() {
		return showLabels;
	}
	public boolean getShowLocation() {
		return showLocation;
	}

	public boolean getShowReason() {
		return showReason;
	}

	public boolean getShowSubjectName() {
		return showSubjectName;
	}

	public TextAlign getTextAlign() {
		return textAlign;
	}

	public Color getTextColor() {
		return textColor;
	}

	public boolean getTextRightToLeft() {
		return textRightToLeft;
	}

	/**
	 * Clears every text source composeText reads, so it then returns an empty array. showLabels
	 * and the image settings stay as they are.
	 */
	public void hideAllText() {
		customMessage = null;
		showDate = false;
		showDigitallySignedBy = false;
		showDistinguishedName = false;
		showReason = false;
		showLocation = false;
		showSubjectName = false;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}
	public void setFitImage(boolean fitImage){
		this.fitImage = fitImage;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * The setImage overloads and setImageData all replace the same imageData field, so the last
	 * call wins.
	 */
	public void setImage(ImageData image) {
		this.imageData = image;
	}

	/**
	 * A missing file propagates as FileNotFoundException before the assignment, leaving the
	 * previous imageData in place.
	 */
	public void setImage(String filePath) throws FileNotFoundException {

		try {
			imageData = ImageData.getImage(filePath);
		} catch (FileNotFoundException fileNotFoundExp) {
			throw fileNotFoundExp;
		}
	}
	public void setImage(byte[] imageBytes) {
		imageData = ImageData.getImage(imageBytes);
	}
	
	public void setImageData(ImageData image) {
		this.imageData = image;
	}

	public void setKeepImageProportional(boolean keepImageProportional) {
		this.keepImageProportional = keepImageProportional;
	}

	/**
	 * Alias of setKeepImageProportional and writes the same field.
	 */
	public void setKeepImagePropotional(boolean keepImageProportional) {
		this.keepImageProportional = keepImageProportional;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public void setShowDigitallySignedBy(boolean showDigitallySignedBy) {
		this.showDigitallySignedBy = showDigitallySignedBy;
	}

	public void setShowDistinguishedName(boolean showDistinguishedName) {
		this.showDistinguishedName = showDistinguishedName;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}
	
	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}
	
	public void setShowReason(boolean showReason) {
		this.showReason = showReason;
	}

	public void setShowSubjectName(boolean showSubjectName) {
		this.showSubjectName = showSubjectName;
	}

	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public void setTextRightToLeft(boolean textRightToLeft) {
		this.textRightToLeft = textRightToLeft;
	}

}
