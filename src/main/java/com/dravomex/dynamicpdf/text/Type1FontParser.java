package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class Type1FontParser extends BufferScanner {
   private int boundsLeft;
   private int boundsBottom;
   private int boundsRight;
   private int boundsTop;
   private int ascent;
   private int descent;
   private float italicAngle;
   private int encryptedStart = -1;
   private int encryptedLength = -1;
   private String fontName;
   private final Type1Font font;
   private static final String[] stringTable;
   static {
      String packed = "";
      String[] table = new String[2];
      int index = 0;
      int length = packed.length();
      int end = -1;
      char chunkLength = '\u0005';

      while (length > 0) {
         int start = end + 1;
         String value = decrypt(5, toCharArray(packed.substring(start, start + chunkLength)));
         table[index] = value;
         end = chunkLength + start;
         if(end >= length) {
            break;
         }

         chunkLength = packed.charAt(end);
         ++index;
      }

      stringTable = table;
   }

   String getFontName() {
      return this.fontName;
   }

   int getBoundsLeft() {
      return this.boundsLeft;
   }

   int getBoundsBottom() {
      return this.boundsBottom;
   }

   int getBoundsRight() {
      return this.boundsRight;
   }

   int getBoundsTop() {
      return this.boundsTop;
   }

   float getItalicAngle() {
      return this.italicAngle;
   }

   int getEncryptedStart() {
      return this.encryptedStart;
   }

   int getEncryptedLength() {
      return this.encryptedLength;
   }

   Type1FontParser(Type1Font font, byte[] data) throws Exception {
      super(font, data);
      this.font = font;
      this.parseHeader();
   }

   private void parseHeader() throws Exception {
      int zeroCount = 0;
      String controlFlag = Encoder.guardToken();

      while(this.hasMore()) {
         if(this.currentByte() == 37) {
            break;
         }

         this.setPosition(this.getPosition() + 1);
         if(controlFlag != null) {
            break;
         }
      }

      while(this.hasMore() && this.encryptedStart == -1) {
         switch(this.currentByte()) {
         case 47:
            switch(this.readKeywordHash()) {
            case 113047147:
               this.setPosition(this.getPosition() + 1);
               int nameStart = this.getPosition();

               while(this.hasMore() && Type1Font.getCharCode(this.font, this.currentByte()) > 32 && this.currentByte() != 40 && this.currentByte() != 60 && this.currentByte() != 91 && this.currentByte() != 123 && this.currentByte() != 47 && this.currentByte() != 37) {
                  this.setPosition(this.getPosition() + 1);
                  if(controlFlag != null) {
                     break;
                  }
               }

               try {
                  this.fontName = new String(this.getBuffer(), nameStart, this.getPosition() - nameStart, "ISO-8859-1");
               } catch (UnsupportedEncodingException e) {
                  throw new GeneratorException(stringTable[1] + e);
               }

               this.skipWhitespace();
               if(controlFlag == null) {
                  break;
               }
            case 382875365:
               this.ascent = this.readInt();
               if(controlFlag == null) {
                  break;
               }
            case 297322043:
               this.descent = this.readInt();
               if(controlFlag == null) {
                  break;
               }
            case 718598880:
               this.italicAngle = this.readFloat();
               if(controlFlag == null) {
                  break;
               }
            case 113166074:
               this.setPosition(this.getPosition() + 1);
               this.skipWhitespace();
               this.boundsLeft = this.readInt();
               this.boundsBottom = this.readInt();
               this.boundsRight = this.readInt();
               this.boundsTop = this.readInt();
               this.setPosition(this.getPosition() + 1);
               break;
            default:
               break;
            }

            if(controlFlag == null) {
               break;
            }
         case 37:
            this.skipLine();
            if(controlFlag == null) {
               break;
            }
         case 40:
            this.skipDelimited();
            if(controlFlag == null) {
               break;
            }
         case 101:
            // "eexec" marks the start of the encrypted portion
            if(this.getBuffer()[this.getPosition() + 1] == 101 && this.getBuffer()[this.getPosition() + 2] == 120 && this.getBuffer()[this.getPosition() + 3] == 101 && this.getBuffer()[this.getPosition() + 4] == 99) {
               this.setPosition(this.getPosition() + 5);
               if(this.currentByte() == 13) {
                  this.setPosition(this.getPosition() + 1);
               }

               if(this.currentByte() == 10) {
                  this.setPosition(this.getPosition() + 1);
               }

               this.encryptedStart = this.getPosition();
               if(controlFlag == null) {
                  break;
               }
            }
         default:
            this.setPosition(this.getPosition() + 1);
         }

         if(controlFlag != null) {
            break;
         }
      }

      // Scan backwards through the trailing zeros to find where the encrypted portion ends
      this.setPosition(this.getBuffer().length - 11);

      while(this.getPosition() > this.getBuffer().length - 1040) {
         if(this.currentByte() == 48) {
            ++zeroCount;
         }

         if(zeroCount == 512) {
            this.encryptedLength = this.getPosition() - this.encryptedStart;
            if(controlFlag == null) {
               break;
            }
         }

         this.setPosition(this.getPosition() - 1);
         if(controlFlag != null) {
            break;
         }
      }

   }

   private void skipLine() throws Exception {
      String controlFlag = Encoder.guardToken();

      while(this.hasMore() && this.currentByte() != 10 && this.currentByte() != 13) {
         this.setPosition(this.getPosition() + 1);
         if(controlFlag != null) {
            break;
         }
      }

      this.skipWhitespace();
   }

   private void skipDelimited() throws Exception {
      String controlFlag = Encoder.guardToken();
      if(this.currentByte() == 40) {
         int depth = 1;
         this.setPosition(this.getPosition() + 1);

         // Skip a parenthesized string, honouring nesting and escaped parentheses
         while(this.hasMore() && depth > 0) {
            if(this.currentByte() == 40 && this.getBuffer()[this.getPosition() - 1] != 92) {
               ++depth;
            }

            if(this.currentByte() == 41 && this.getBuffer()[this.getPosition() - 1] != 92) {
               --depth;
            }

            this.setPosition(this.getPosition() + 1);
            if(controlFlag != null) {
               break;
            }
         }

         if(controlFlag == null) {
            this.setPosition(this.getPosition() + 1);
            this.skipWhitespace();
            return;
         }
      }

      while(this.hasMore() && this.currentByte() != 62) {
         this.setPosition(this.getPosition() + 1);
         if(controlFlag != null) {
            break;
         }
      }

      this.setPosition(this.getPosition() + 1);
      this.skipWhitespace();
   }

   int readKeywordHash() {
      this.setPosition(this.getPosition() + 1);
      return this.readHash();
   }

   private static String decrypt(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 149;
            break;
         case 1:
            mask = 62;
            break;
         case 2:
            mask = 72;
            break;
         case 3:
            mask = 100;
            break;
         case 4:
            mask = 161;
            break;
         case 5:
            mask = 79;
            break;
         default:
            mask = 229;
            break;
         }

         chars[index] = (char)(mask ^ key ^ current);
      }

      String result = new String(chars);
      return result.intern();
   }

   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0xe5;
      }

      return chars;
   }
}
