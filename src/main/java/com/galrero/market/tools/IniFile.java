/*
 * Loads INI-style text from an app asset or a private file into a compact form. content joins the
 * stored lines with no separators, and entryLengths[k] holds line k's length shifted left by one,
 * with the low bit set for section headers, whose brackets are stripped. Offsets into content are
 * therefore running sums of these lengths. getValue finds a header and then scans its key=value
 * lines up to the next header, and setValue edits content and entryLengths together so the two
 * stay in step.
 */
package com.galrero.market.tools;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public final class IniFile {
	public Context context;
	public String fileName;
	public String content = "";
	StringBuffer builder = null;
	public int[] entryLengths = null;
	int capacity = 0;
	public int entryCount = 0;

	public IniFile()
	{
		super();
	}
	public IniFile(Context context, String fileName)
	{
		super();
		this.context = context;
		String text = readAsset(context, fileName);
		parseText(text);
	}
	
	private void parseText(String text)
	{
		builder = new StringBuffer(1024);
		content = "";
		entryLengths = new int[512];
		capacity = 512;
		entryCount = 0;
		StringBuffer line = new StringBuffer(1024);
		// Lines end at '\r'; '\n' is dropped and a 0xfeff byte-order mark is skipped, so both CRLF
		// and CR endings split lines.
		for (int i = 0, len = text.length(), ch; i < len; i++)
		{
			ch = text.charAt(i);
			switch (ch)
			{
			case 0xfeff:
				continue;
			case '\r':
				addLine(line);
				line.delete(0, line.length());
				continue;
			case '\n':
				continue;
			default:
				line.append((char)ch);
				continue;
			}
		}
		if (line.length() > 0)
		{	// 最后一行，不会被分割，手动判断空行
			addLine(line);
		}
		content = builder.toString();
		builder = null;
	}

	private boolean addLine(StringBuffer line)
	{
		String text = line.toString();
		int length = text.length();
		if (length == 0)
		{
			return false;
		}
		
		// A plain line keeps its full text with flag length << 1. A line that opens with '[' and
		// holds ']' keeps only the text between them and gets the low bit, so [Main] is stored as
		// Main with flag 4 * 2 + 1 = 9, and a=1 as a=1 with flag 6. Empty lines and [] are not
		// stored.
		int flag = length << 1;
		int offset = 0;
		if (text.charAt(0) == '[')
		{
			int index = text.indexOf(']');
			if (index != -1)	// 手动判断节
			{
				if (index <= 1)
				{	// []
					return false;
				}
				length = index;
				offset = 1;
				flag = ((index - offset) << 1) + 1;
			}
		}
		builder.append(text.substring(offset, length));
		if (entryCount >= capacity)
		{
			int[] newLengths = entryLengths;
			entryLengths = new int[capacity + 128];
			capacity += 128;
			System.arraycopy(newLengths, 0, entryLengths, 0, entryCount);
		}
		entryLengths[entryCount++] = flag;
		return true;
	}
	
	/**
	 * Applies the same rules as addLine but appends to the given buffer, so setValue can add
	 * entries to its working copy.
	 */
	private boolean addEntry(StringBuffer buf, String text)
	{
		int length = text.length();
		if (length == 0)
		{
			return false;
		}
		
		int flag = length << 1;
		int offset = 0;
		if (text.charAt(0) == '[')
		{
			int index = text.indexOf(']');
			if (index != -1)	// 手动判断节
			{
				if (index <= 1)
				{	// []
					return false;
				}
				length = index;
				offset = 1;
				flag = ((index - offset) << 1) + 1;
			}
		}

		buf.append(text.substring(offset, length));

		if (entryCount >= capacity)
		{
			int[] newLengths = entryLengths;
			entryLengths = new int[capacity + 128];
			capacity += 128;
			System.arraycopy(newLengths, 0, entryLengths, 0, entryCount);
		}
		entryLengths[entryCount++] = flag;
		return true;
	}
	
	private static String readAsset(Context context, String fileName)
	{
		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			// get the size of the file     
			int size = in.available();  
			// read the entire file into a byte array     
			byte[] buffer = new byte[size];    
			in.read(buffer);
			in.close();  
			String text = EncodingUtils.getString(buffer, "UTF-8");   
			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	} 
		
	
	public final String getValue(String segment_name, String key_name, String default_value)
	{
		String result = default_value;
		int offset = 0, index;
		int segment = 0, length;

		if (segment_name == null || key_name == null
			|| segment_name.length() == 0 || key_name.length() == 0)
		{
			return "";
		}

		for (index = 0; index < entryCount; index++)
		{
			segment = entryLengths[index];
			length = segment >> 1;
			// A header is taken when DataUtils.compareRegion returns 0 for segment_name against
			// its stored region. With no match, index reaches entryCount, the second loop is
			// skipped and default_value is returned. Null or empty names return an empty string
			// instead.
			if ((segment & 1) != 0 &&
				DataUtils.compareRegion(segment_name,content,offset,length) == 0)
			{
				index++;
				offset += length;
				break;
			}
			offset += length;
		}
		for (; index < entryCount; index++)
		{
			segment = entryLengths[index];
			length = segment >> 1;
			if ((segment & 1) != 0)
			{
				break;
			}
			// The separator is used as a position in content, so the key runs from offset to it
			// and the value runs to the end of the entry. For content Maina=1 with flags 9 and 6,
			// the entry starts at 4 with '=' at 5, key a matches, and the value is substring(6,
			// 7), which is 1.
			int separator = DataUtils.indexOfEquals(content,offset,length);
			if (separator != -1 && DataUtils.compareRegion(key_name,content,offset,separator - offset) == 0)
			{
				result = content.substring(separator + 1,offset + length);
				break;
			}
			offset += length;
		}
		return result;
	}

	public final int getInt(String segment_name, String key_name)
	{
		int result = 0;
		// An absent key gives 0, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		String value = getValue(segment_name,key_name,"");
		if (!value.equals(""))
		{
			result = Integer.parseInt(value);
		}
		return result;
	}
	
	public final void load(Context context, String fileName)
	{
		this.context = context;
		this.fileName = fileName;
		try
		{
			// openFileInput reads the app's private storage rather than its assets; on any failure
			// the table is reset by parsing an empty string.
			InputStream inputStream = this.context.openFileInput(this.fileName);
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght];
			inputStream.read(buffer);
			String savedString = EncodingUtils.getString(
					buffer, "UTF-8");
			parseText(savedString);
			inputStream.close();
		}
		catch (Exception e)
		{
			parseText("");
			e.printStackTrace();
		}
	}

	public final boolean setValue(String segment_name,String key_name,String value)
	{
		int endOffset, offset = 0;
		int index = 0;
		boolean found = false;
		if (segment_name == null || key_name == null
			|| segment_name.length() == 0 || key_name.length() == 0)
		{
			return false;
		}

		for (index = 0; index < entryCount; index++)
		{
			int entry = entryLengths[index];
			int entryLength = entry >> 1;
			if ((entry & 1) != 0 &&
				DataUtils.compareRegion(segment_name,content,offset,entryLength) == 0)
			{
				offset += entryLength;
				index++;
				found = true;
				break;
			}
			offset += entryLength;
		}

		String KeyValues = key_name+"="+value;
		builder = new StringBuffer(1024);
		builder.append(content);
		// A section that is not found is appended at the end as a header followed by the key=value
		// line.
		if (!found)
		{
			addEntry(builder, "[" + segment_name + "]");
			addEntry(builder, KeyValues);
			content = builder.toString();
			builder = null;
			return true;
		}

		for (; index < entryCount; index++)
		{
			int entry = entryLengths[index];
			int entryLength = entry >> 1;

			// 某节没有值
			if ((entry & 1) != 0)
			{
				// 追加数据
				StringBuffer buf = builder;
				String text = KeyValues;
				int length = text.length();
				if (length != 0)
				{
					int flag = length << 1;
					int offset1 = 0;
					if (text.charAt(0) == '[')
					{
						int index1 = text.indexOf(']');
						if (index1 != -1)	// 手动判断节
						{
							if (index1 <= 1)
							{	// []
								content = builder.toString();
								builder = null;
								return true;
							}
							length = index1;
							offset1 = 1;
							flag = ((index1 - offset1) << 1) + 1;
						}
					}

					// Reaching the next header means the key is missing from this section, so the
					// text is inserted at offset, the start of that header, and entryLengths is
					// rebuilt through a copy with the new flag at index. For Maina=1Otherb=2,
					// setting c=3 in Main inserts at 7, and the flags 9, 6, 11, 6 become 9, 6, 6,
					// 11, 6.
					buf.insert(offset, text.substring(offset1, length));
					if (entryCount >= capacity)
					{
						int[] newLengths = entryLengths;
						entryLengths = new int[capacity + 128];
						capacity += 128;
						System.arraycopy(newLengths, 0, entryLengths, 0, entryCount);
					}
					int[] lengths = new int[capacity];
					System.arraycopy(entryLengths, 0, lengths, 0, index);
					lengths[index] = flag;
					System.arraycopy(entryLengths, index, lengths, index + 1, entryCount - index);
					entryCount++;
					System.arraycopy(lengths, 0, entryLengths, 0, entryCount);
				}

				content = builder.toString();
				builder = null;
				return true;
			}

			// 能找到键
			endOffset = DataUtils.indexOfEquals(content,offset,entryLength);
			if (endOffset != -1 &&
				DataUtils.compareRegion(key_name,content,offset,endOffset - offset) == 0)
			{
				// 替换字符串
				StringBuffer buf = builder;
				String text = KeyValues;
				int length = text.length();
				if (length != 0)
				{
					int flag = length << 1;
					int offset2 = 0;
					if (text.charAt(0) == '[')
					{
						int index2 = text.indexOf(']');
						if (index2 != -1)	// 手动判断节
						{
							if (index2 <= 1)
							{	// []
							}
							else
							{
								length = index2;
								offset2 = 1;
								flag = ((index2 - offset2) << 1) + 1;
								buf.delete(offset, (entryLengths[index] >> 1) + offset);
								buf.insert(offset, text.substring(offset2, length));
								entryLengths[index] = flag;
							}
						}
						else
						{
							buf.delete(offset, (entryLengths[index] >> 1) + offset);
							buf.insert(offset, text.substring(offset2, length));
							entryLengths[index] = flag;
						}
					}
					else
					{
						// The old entry's characters are replaced by the new key=value text, and
						// later offsets shift by the length difference; setting a to 22 in Maina=1
						// gives Maina=22 with flag 8.
						buf.delete(offset, (entryLengths[index] >> 1) + offset);
						buf.insert(offset, text.substring(offset2, length));
						entryLengths[index] = flag;
					}
				}

				content = builder.toString();
				builder = null;
				return true;
			}
			offset += entryLength;
		}

		// The section runs to the end of the table without the key, so the pair is appended as the
		// last entry.
		addEntry(builder, KeyValues);

		content = builder.toString();
		builder = null;
		return true;
	}
}
