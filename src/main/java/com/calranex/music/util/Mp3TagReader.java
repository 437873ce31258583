/*
 * Reads title, artist, album, bitrate and sample rate from an MP3 file into an Mp3Info. When the
 * file starts with an ID3v2 header, readMusicInfo walks its frames for the TIT2, TPE1 and TALB
 * text. It then scans on to the first audio frame header and looks up its bit fields in the two
 * static tables, which are built once in the static block. If the file has no such header, or the
 * tag gave no text field, the file is reopened and the text is read from a 128-byte block at its
 * end marked "TAG". The table keys are bit groups written out as decimal digits, so the bits 1001
 * are looked up as the integer 1001.
 */
package com.calranex.music.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Mp3TagReader {
    /**
     * Three levels: bitrate-index bits, then version bits, then layer bits, each written as
     * decimal digits. A null at any level leaves Mp3Info.bitrate at 0, and so does a stored value
     * of 0.
     */
    public static final Map bitrateTable = new HashMap();// 码率表
    /**
     * Two levels: sample-rate-index bits, then version bits, both written as decimal digits.
     */
    public static final Map sampleRateTable = new HashMap();//采样频率表

    static {
        //码率对应表
        // 键: 码率索引(各二进制位按十进制书写) -> 版本号 -> 层号
        Map bitrateMap;
        Map bitrateTwo;
        Map bitrateOne;

        // Index 0000 here, and 1111 at the end, map to null, so those indexes never yield a
        // bitrate.
        bitrateTable.put(Integer.valueOf(0), null);

        // Every index block below has the same shape. Version keys 0 and 10 share one layer map,
        // version key 1 maps to null, and version key 11 has its own layer map. In each layer map,
        // layer key 0 maps to 0.
        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(8));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(8));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(32));
        // Both version keys hold the same map object, so a change made through one key is seen
        // through the other.
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(32));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(32));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(32));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        // Key 1 stands for the bits 0001, and the later keys 10, 11, 100 and so on are likewise
        // bit patterns, not counts.
        bitrateTable.put(Integer.valueOf(1), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(16));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(16));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(48));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(40));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(48));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(64));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(10), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(24));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(24));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(56));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(48));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(56));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(96));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(11), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(32));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(32));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(64));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(56));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(64));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(128));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(100), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(40));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(40));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(80));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(64));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(80));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(160));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(101), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(48));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(48));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(96));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(80));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(96));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(192));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(110), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(56));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(56));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(112));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(96));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(112));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(224));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(111), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(64));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(64));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(128));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(112));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(128));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(256));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1000), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(80));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(80));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(144));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(128));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(160));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(288));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1001), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(96));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(96));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(160));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(160));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(192));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(320));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1010), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(112));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(112));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(176));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(192));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(224));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(352));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1011), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(128));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(128));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(192));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(224));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(256));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(384));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1100), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(144));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(144));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(224));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(256));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(320));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(416));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1101), bitrateMap);

        bitrateMap = new HashMap();
        bitrateTwo = new HashMap();
        bitrateTwo.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateTwo.put(Integer.valueOf(1), Integer.valueOf(160));
        bitrateTwo.put(Integer.valueOf(10), Integer.valueOf(160));
        bitrateTwo.put(Integer.valueOf(11), Integer.valueOf(256));
        bitrateMap.put(Integer.valueOf(0), bitrateTwo);
        bitrateMap.put(Integer.valueOf(1), null);
        bitrateMap.put(Integer.valueOf(10), bitrateTwo);
        bitrateOne = new HashMap();
        bitrateOne.put(Integer.valueOf(0), Integer.valueOf(0));
        bitrateOne.put(Integer.valueOf(1), Integer.valueOf(320));
        bitrateOne.put(Integer.valueOf(10), Integer.valueOf(384));
        bitrateOne.put(Integer.valueOf(11), Integer.valueOf(448));
        bitrateMap.put(Integer.valueOf(11), bitrateOne);
        bitrateTable.put(Integer.valueOf(1110), bitrateMap);
        bitrateTable.put(Integer.valueOf(1111), null);

        //采样频率表, 键: 采样率索引 -> 版本号
        Map sampleRates;

        // In every block version key 1 maps to 0, and index 11 maps to null, so either case leaves
        // Mp3Info.sampleRate at 0.
        sampleRates = new HashMap();
        sampleRates.put(Integer.valueOf(0), Integer.valueOf(11025));
        sampleRates.put(Integer.valueOf(1), Integer.valueOf(0));
        sampleRates.put(Integer.valueOf(10), Integer.valueOf(22050));
        sampleRates.put(Integer.valueOf(11), Integer.valueOf(44100));
        sampleRateTable.put(Integer.valueOf(0), sampleRates);

        sampleRates = new HashMap();
        sampleRates.put(Integer.valueOf(0), Integer.valueOf(12000));
        sampleRates.put(Integer.valueOf(1), Integer.valueOf(0));
        sampleRates.put(Integer.valueOf(10), Integer.valueOf(24000));
        sampleRates.put(Integer.valueOf(11), Integer.valueOf(48000));
        sampleRateTable.put(Integer.valueOf(1), sampleRates);

        sampleRates = new HashMap();
        sampleRates.put(Integer.valueOf(0), Integer.valueOf(8000));
        sampleRates.put(Integer.valueOf(1), Integer.valueOf(0));
        sampleRates.put(Integer.valueOf(10), Integer.valueOf(16000));
        sampleRates.put(Integer.valueOf(11), Integer.valueOf(32000));
        sampleRateTable.put(Integer.valueOf(10), sampleRates);
        sampleRateTable.put(Integer.valueOf(11), null);
    }

    /**
     * 读取MP3标签
     */
    public static Mp3Info readMusicInfo(String filePath) throws IOException{
    	
    	
        File file = new File(filePath);//定义一个文件类
        FileInputStream is = new FileInputStream(file);//文件的IO
        Mp3Info info = new Mp3Info();//定义mp3信息类
        
        // counter holds the number of bytes consumed from the start of the file, including the
        // header, and is compared with the tag size below.
        int counter = 0;//定义计数器
        byte tagHead[] = new byte[3];//设置一个字节存储tagHand的信息
        is.read(tagHead, 0, tagHead.length );
        counter += tagHead.length;
        // The three marker bytes are ASCII, which GBK decodes unchanged. Any other start goes
        // straight to the end-of-file block.
        String tag = new String(tagHead,"GBK");
        if("ID3".equals(tag)){//读ID3v2标签
            // The ten-byte header is three marker bytes, one version byte, one revision byte, one
            // flag byte and four size bytes. The version, revision and flag bytes are read only to
            // move past them.
            byte version[] = new byte[1];
            is.read(version, 0, version.length);
            counter += version.length;
            
            byte revision[] = new byte[1];
            is.read(revision, 0, revision.length);
            counter += revision.length;
            
            byte flag[] = new byte[1];
            is.read(flag, 0, flag.length);
            counter += flag.length;
            
            byte size[] = new byte[4];
            is.read(size, 0, size.length);
            counter += size.length;
            
            // Each size byte contributes only its low seven bits, with multipliers 2^21, 2^14, 2^7
            // and 1. So the bytes 00 00 02 01 give 2*128 + 1 = 257 bytes of tag after the header.
            int tagsize = (size[0] & 0x7f ) * 0x200000 + (size[1] & 0x7f ) * 0x4000 + (size[2] & 0x7f ) * 0x80 + (size[3] & 0x7f );
            
            // counter counts the 10-byte header, which tagsize leaves out: go on while a frame's
            // header and a byte of it still fit in the tag
            while( counter < tagsize )
            {
            	// Each frame opens with a ten-byte header: four ID bytes, four size bytes and two
            	// flag bytes.
            	byte frameID[] = new byte[4];
                is.read(frameID, 0, frameID.length );
                counter += frameID.length;
                // Decoded with the platform default charset. Zero padding after the last frame
                // gives an ID of NUL characters, which matches none of the wanted IDs.
                String id = new String( frameID );
                
                byte frameSize[] = new byte[4];
                is.read(frameSize, 0, frameSize.length );
                counter += frameSize.length;
                // Unlike the tag size, the frame size uses all eight bits of each byte, so 00 00
                // 01 00 is 256. A top byte of 0x80 or more makes the int negative. Then neither
                // branch below reads or skips any data, and the next pass reads the following ten
                // bytes as a header.
                int frameDataSize = (frameSize[0]&0xff)*0x1000000 +(frameSize[1]&0xff)*0x10000+(frameSize[2]&0xff)*0x100+(frameSize[3]&0xff);
                
                byte frameFlags[] = new byte[2];
                is.read(frameFlags, 0, frameFlags.length );
                counter += frameFlags.length;
                // tagsize + 10 is the offset where the tag ends, so this stops at a frame that
                // claims more bytes than remain. With tagsize 1000 and counter 30, a frame may
                // hold at most 980.
                if( frameDataSize > tagsize + 10 - counter )
                {
                    // After a break, the sync scan below starts wherever reading stopped, which
                    // may still be inside the tag.
                    break;
                }
                
                String textencoding = null;
                // The first data byte of every non-empty frame is taken as the text encoding,
                // whether or not it is a text frame. frameDataSize drops by one so that the skip
                // below still lands on the next frame.
                if( frameDataSize > 0 )
                {
                    byte encoding[] = new byte[1];
                    is.read(encoding, 0, encoding.length);
                    counter += encoding.length;
                    frameDataSize --;
                    // Byte 0 decodes as GBK, 1 as UTF-16 (Java reads a byte-order mark and assumes
                    // big-endian without one), 2 as ISO-8859-1 and 3 as UTF-8. Any other value
                    // keeps ISO-8859-1.
                    textencoding = "ISO-8859-1";	// 默认编码
                    if( encoding[0] == 0 ){
                        textencoding = "GBK";
                    } else if( 1 == encoding[0] ){
                        textencoding = "UTF-16";
                    } else if( 2 == encoding[0] ){
                        textencoding = "ISO-8859-1";
                    } else if( 3 == encoding[0] ){
                        textencoding = "UTF-8";
                    }
                }
                
                if( frameDataSize > 0 )
                {
                    // Only these three IDs are decoded. trim removes every leading and trailing
                    // character at or below U+0020, which drops NUL terminators as well as spaces.
                    if( "TIT2".equals(id) || "TPE1".equals(id) || "TALB".equals(id) ){
                        // 标题、 艺术家、 专辑
                        byte data[] = new byte[ frameDataSize ];
                        is.read(data, 0, data.length);
                        counter += data.length;
                        // If an ID occurs twice, the later frame overwrites the earlier value.
                        if( "TIT2".equals(id) ){
                        	info.title = (new String(data,textencoding)).trim();
                        } else if( "TPE1".equals(id) ){
                        	info.artist = (new String(data,textencoding)).trim();
                        } else if( "TALB".equals(id) ){
                        	info.album = (new String(data,textencoding)).trim();
                        }
                    } else {
                        // Any other frame's data is skipped, and counter advances by the full
                        // size.
                        is.skip(frameDataSize);
                        counter += frameDataSize;
                    }
                }
            }
            // Prints to standard output the byte count reached at the end of the frame loop.
            System.out.println(counter);
            // Searches byte by byte for a frame sync: a 0xFF byte followed by a byte with its top
            // three bits set. The next two bytes then complete the four-byte header in byteHead.
            byte byteHead[] = new byte[4];
            byte readBuffer[] = new byte[1];
            while(is.read(readBuffer)>0){
                int tempByte = readBuffer[0]&0xff;
                if(tempByte!=0xff) continue;
                byteHead[0]=readBuffer[0];
                // The byte after a 0xFF is consumed even when it does not match, so a 0xFF in that
                // position is never tried as a new start.
                is.read(readBuffer);
                if(((readBuffer[0]>>7)&0x1)==1&& ((readBuffer[0]>>6)&0x1)==1 && ((readBuffer[0]>>5)&0x1)==1){
                    byteHead[1]=readBuffer[0];
                    is.read(byteHead,2,2);
                    break;
                }
            }

            // Bits 4-3 of the second header byte become a two-digit version key, and bits 2-1 a
            // two-digit layer key. For 0xFB (1111 1011), versionID is 11 and layerID is 01, that
            // is 1. Masking with 0x1 keeps a single bit, so sign extension of the byte has no
            // effect.
            int versionID=((byteHead[1]>>4)&0x1)*10+((byteHead[1]>>3)&0x1);
            int layerID=((byteHead[1]>>2)&0x1)*10+((byteHead[1]>>1)&0x1);

            // For example, byte 0x90 (1001 0000) gives bitRateID 1001 and sampleRateID 0. With
            // versionID 11 and layerID 1, the tables map these to bitrate 128 and sample rate
            // 44100.
            int bitRateID=((byteHead[2]>>7)&0x1)*1000+((byteHead[2]>>6)&0x1)*100+((byteHead[2]>>5)&0x1)*10+((byteHead[2]>>4)&0x1);
            int sampleRateID =((byteHead[2]>>3)&0x1)*10+((byteHead[2]>>2)&0x1);

            // The int keys autobox to Integer to match the table keys. Each level is checked for
            // null before the next cast, and a miss at any level leaves the field at 0.
            if(Mp3TagReader.bitrateTable.get(bitRateID)!=null){
                if(((Map)Mp3TagReader.bitrateTable.get(bitRateID)).get(versionID)!=null){
                    if(((Map)((Map)Mp3TagReader.bitrateTable.get(bitRateID)).get(versionID)).get(layerID)!=null){
                        info.bitrate = (Integer)((Map)((Map)Mp3TagReader.bitrateTable.get(bitRateID)).get(versionID)).get(layerID);
                    }
                }
            }

            if(sampleRateTable.get(sampleRateID)!=null){
                if(((Map)sampleRateTable.get(sampleRateID)).get(versionID)!=null){
                    info.sampleRate =(Integer) ((Map)sampleRateTable.get(sampleRateID)).get(versionID);
                }
            }
            is.close();
            // The ID3v2 result is returned only when a text field was found. Otherwise the code
            // falls through to the end-of-file block, with the bitrate and sample rate already set
            // on info.
            if(info.title!=null||info.artist!=null||info.album!=null){
                return info;
            }
        } else {
            // Without an ID3v2 header, the audio header is never scanned, so bitrate and
            // sampleRate stay 0.
            is.close();
        }// 判断第一个头是不是ID3
        
        is = new FileInputStream(file);//文件的IO
        
        // The first stream was closed, so a new one is opened and moved to 128 bytes before the
        // end of the file.
        is.skip(file.length()-128);
        byte[] tagContent = new byte[3];
        is.read(tagContent,0,tagContent.length);
        tag = new String(tagContent,"GBK");
        // The block holds the three marker bytes, then 30-byte title, artist and album fields,
        // each decoded as GBK and trimmed. The bytes after album are not read.
        if("TAG".equals(tag)){	//采用v1.0版本
        	byte[] title = new byte[30];
        	is.read(title,0,title.length);
        	info.title = (new String(title,"GBK")).trim();
        	byte[] artist = new byte[30];
        	is.read(artist,0,artist.length);
        	info.artist = (new String(artist,"GBK")).trim();
        	byte[] album = new byte[30];
        	is.read(album,0,album.length);
        	info.album = (new String(album,"GBK")).trim();
        }
        is.close();
        // info is returned even when neither tag was found, with its text fields left null.
        return info;
		
	}
}
