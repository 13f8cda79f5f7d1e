package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.IntHolder;
import java.util.ArrayList;

public class PdfPage{

	private static final String[] stringTable;

	private PdfDictionary cursor;

	private PageDimensionsBuilder contentStream;

	private int operandCount = 0;

	private int lastIndex = -1;

	int count = 0;

	private PdfAnnotationList fontInfo;

	private int pageIndex;

	/**
	 * Reads one operand from data starting at holder.value and advances holder.value past it, so
	 * the caller's position always moves. A token ending in ')' or ']' may take the two-byte
	 * operator that follows it.
	 */
	private byte[] readOperand(IntHolder holder, byte[] data,byte delimiter) throws Exception{
		ArrayList operands = new ArrayList();
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		holder.value = readTextToken(data, holder.value,operands);
		if(data[holder.value-1]==')' || data[holder.value-1]==']' )
		{
			// skip the blanks in front of the text operator
			while(data[holder.value+1]==' ')
			{
				holder.value++;
				if(int_isQuote)
					break;
			}
			String operand="";
			try{
				// Any failure here, including fewer than two bytes left after the blanks, is
				// rethrown as a MergerException.
				operand=new String(data,holder.value+1,2,stringTable[28]);
			}
			catch(Exception e){
				throw new MergerException(stringTable[18]);
			}

			if( operand.equals(stringTable[12]) ||  operand.equals(stringTable[21]) ||  operand.equals("'") ||  operand.equals("\"") ||  operand.equals(stringTable[25]) ||  operand.equals(stringTable[23]) ||  operand.equals(stringTable[0]) ||  operand.equals(stringTable[19]))
			{
				operands.add(new Byte(data[holder.value+1]));
				operands.add(new Byte(data[holder.value+2]));
				holder.value+=2;
			}

		}
		// At most one delimiter byte is consumed, and only while still inside the array.
		if(holder.value<data.length)
		{
			if(data[holder.value]==delimiter)
				holder.value++;
		}
		Object[] oper=operands.toArray();
		byte[] finalBytes = new byte[oper.length];
		for(int i=0;i<oper.length;i++)
		{
			finalBytes[i]=((Byte)oper[i]).byteValue();
			if(int_isQuote)
				break;
		}
		return finalBytes;
	}

	/**
	 * Keeps the first size elements; size must not exceed src.length.
	 */
	private byte[] copyBytes(byte[] src,int size)
	{
		byte[] dest= new byte[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	/**
	 * Each Integer is narrowed to its low eight bits before decoding. Float.MIN_VALUE in either
	 * slot means no value was found.
	 */
	private float[] parseFloatPair(ArrayList Ing) throws Exception
	{
		int currentIndex = 0;
		float[] grabbed = new float[2];
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		grabbed[0]=Float.MIN_VALUE;
		grabbed[1]=Float.MIN_VALUE;
		Object[] oper=Ing.toArray();
		byte[] tempInt=new byte[oper.length];
		for(int i=0;i<oper.length;i++)
		{
			tempInt[i]= ((Integer)oper[i]).byteValue();
			if(int_isQuote)
				break;
		}
		String Combined = "";
		try{
			Combined=new String(tempInt,stringTable[28]);
		}
		catch(Exception e){
			throw new MergerException(stringTable[18]);
		}
		Combined=Combined.trim();
		if(Combined.indexOf(stringTable[17])!=-1)
		{
			currentIndex = Combined.lastIndexOf(stringTable[17]);
			String currentWs = Combined.substring(0,currentIndex);
			int previousIndex = currentWs.lastIndexOf(stringTable[17]);
			// The segment runs from two characters past the previous marker to two characters past
			// the last one, so the last marker's own two characters stay in it.
			String retrieved = previousIndex!=-1
					? Combined.substring(previousIndex+2,currentIndex+2).trim()
					: Combined.substring(0,currentIndex+2).trim();
			grabbed = parseOffsets(retrieved.replace('\n', ' '));
			// add up the offsets of the earlier segments while no positive offset was found
			while(grabbed[0]<=0 && grabbed[1]<=0 && previousIndex!=-1)
			{
				float[] tempData=parseOffsets(currentWs.substring(0,previousIndex+2).trim().replace('\n', ' '));
				if(grabbed[0]==Float.MIN_VALUE) grabbed[0]=0;
				if(grabbed[1]==Float.MIN_VALUE) grabbed[1]=0;

				if(tempData!=null)
				{
					grabbed[0]+=tempData[0];
					grabbed[1]=tempData[1]+grabbed[1];
				}
				currentWs = currentWs.substring(0,previousIndex);
				previousIndex = currentWs.lastIndexOf(stringTable[17]);

				if(int_isQuote)
					break;
			}
		}
		int index2 = Combined.lastIndexOf(stringTable[22]);
		if(index2!=-1 && index2>currentIndex)
		{
			// A match after the last marker that is followed by "Do" discards both values again.
			Combined = Combined.substring(Combined.indexOf(' ',index2)).trim();
			if(Combined.charAt(0)=='D' && Combined.charAt(1)=='o')
			{
				grabbed[0]= Float.MIN_VALUE;
				grabbed[1]= Float.MIN_VALUE;
			}
		}
		return grabbed;
	}

	private int[] copyInts(int[] src,int size)
	{
		int[] dest= new int[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	/**
	 * Splits the bytes after each 'T' followed by f, m, d, L or D. Bytes after the last such pair
	 * are dropped, and at most ten pieces fit in the array.
	 */
	private String[] splitOperands(byte[] opBinary) throws Exception{
		String[] operands = new String[10];
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		ArrayList op = new ArrayList();
		int operandCount = 0;
		for(int x=0;x<opBinary.length;)
		{
			byte byteValue=0;
			try{
				byteValue = opBinary[x];
			}
			catch(Exception e){throw wrapException(e);}
			switch(byteValue){
				case 84:
					byte byteValue2=0;
					try{
						byteValue2=opBinary[x+1];
					}
					catch(Exception e){throw wrapException(e);}
					if(byteValue2=='f' || byteValue2=='m' ||  opBinary[x+1]=='d' ||  opBinary[x+1]=='L' ||  opBinary[x+1]=='D')
					{
						op.add(new Byte(opBinary[x]));
						op.add(new Byte(opBinary[x+1]));
						x=x+2;

						Object[] oper1=op.toArray();
						byte[] finalBytes = new byte[oper1.length];
						for(int i=0;i<oper1.length;i++)
						{
							finalBytes[i]=((Byte)oper1[i]).byteValue();
							if(int_isQuote)
								break;
						}
						try{
							operands[operandCount]=new String(finalBytes,stringTable[28]);
						}
						catch(Exception e){throw new MergerException(stringTable[18]);}
						operands[operandCount]=operands[operandCount].trim();
						operandCount++;
						op= new ArrayList();
						if(!int_isQuote)
							continue;
					}
				// A 'T' not followed by one of those letters falls through and is kept as an
				// ordinary byte.
				default:
					op.add(new Byte(opBinary[x]));
					x++;
			}
			if(int_isQuote)
				break;
		}
		return copyStrings(operands,operandCount);
	}

	private String[] copyStrings(String[] src,int size)
	{
		String[] dest= new String[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	private float parseLastFloat(String strNum) {

		boolean int_isQuote = PdfDocument.getFlags()!=null;
		int last = strNum.trim().indexOf(stringTable[5]);
		int start = strNum.indexOf(" ");

		if(start != last-1)
		{
			// start follows the blank before the one at next
			int next = start;
			while(true)
			{
				if(start==-1 || next>=last-1)
				{
					if(strNum.charAt(last-1)==' ')
						return Float.parseFloat(strNum.substring(start,last-1-start).trim());
					else return Float.MIN_VALUE;
				}
				int following = strNum.indexOf(" ",next+1);
				if(int_isQuote) break;
				start = next;
				next = following;
			}
		}
		start = 0;
		if(strNum.charAt(last-1)==' ')
			return Float.parseFloat(strNum.substring(start,last-1-start).trim());
		else return Float.MIN_VALUE;
	}

	/**
	 * Returns the same exception, so the original type and stack trace reach the caller.
	 */
	private static Exception wrapException(Exception e){

		return e;
	}

	/**
	 * Td or TD on its own, or Tm with fewer than six parts, takes previousOp in front, with a
	 * blank added if neither side has one. For example, "100 200" and "Td" give "100 200 Td". Both
	 * strings must be non-empty, and op needs at least two characters.
	 */
	private String normalizeTextLine(String previousOp,String op) throws Exception{
		op=op.trim();
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		int opNum = op.split(" ").length;
		if(op.charAt(op.length()-2)!='T')
			return op;
		if(op.charAt(op.length()-1)=='d' || op.charAt(op.length()-1)=='D')
		{
			if(opNum>=2) return op;
			if(previousOp.charAt(previousOp.length()-1)!=' ' && op.charAt(0)!=' ')
			{
				op=previousOp+" "+op;
				if(!int_isQuote)
					return op;
			}
			op=previousOp+op;
			if(!int_isQuote)
				return op;
		}
		if(op.charAt(op.length()-1)=='m' && opNum<6)
		{
			if(previousOp.charAt(previousOp.length()-1)!=' ' && op.charAt(0)!=' ')
			{
				op=previousOp+" "+op;
				if(!int_isQuote)
					return op;
			}
			op=previousOp+op;
		}
		return op;
	}

	private void addFontOperators(ArrayList opCandidates) throws Exception {
		extractBetween(opCandidates, stringTable[11], stringTable[13]);
		return;
	}
}
