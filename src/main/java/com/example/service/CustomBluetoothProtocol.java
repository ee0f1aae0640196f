/*
 * Builds command packets as byte arrays and hands received bytes to the packet parser.
 * generatePacket writes "HC", a start station, a 4-byte big-endian total length, a target station,
 * a feature byte, a zero byte, the operation type and one more zero byte, then the data. The other
 * framed methods write the same fields through the operation type with fixed values, then their
 * own data. readDataAfterDetection sends its text with no header at all.
 */
package com.example.service;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CustomBluetoothProtocol {

    /**
     * Returns the 10 UTF-8 bytes of the text alone, with no prefix or length field.
     */
    public static byte[] readDataAfterDetection() {
        //HC+GETFILE
        ByteBuffer buffer = ByteBuffer.wrap(new byte[stringToBytes("HC+GETFILE").length]);
        buffer.put(stringToBytes("HC+GETFILE"));
        return buffer.array();
    }

    //读取信息
    public static byte[] readDeviceVersionInfo() {
        int lengthByte = 4;
        // 13 + 4 = 17 bytes, which the puts below fill exactly: 2 + 1 + 4 + 1 + 1 + 1 + 2 + 4 + 1.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[13 + lengthByte]);
        // 前缀 "HC"
        buffer.put(stringToBytes("HC"));
        // 始起站
        buffer.put(stringToBytes("A"));
        // 总长度
        long length = 13 + lengthByte;
        // ByteBuffer writes big-endian by default, so 17 goes out as 00 00 00 11.
        buffer.putInt((int) length);
        // 目标站
        buffer.put(stringToBytes("A"));
        // 特征位
        buffer.put((byte) 0);
        // 预留位
        buffer.put((byte) 0);
        // 操作类型
        buffer.put(stringToBytes("RD"));
        // 地址
        buffer.put(stringToBytes("INFO"));
        // 数据长度
        buffer.put((byte) 0);

        return buffer.array();
    }

    public static byte[] realTimeTrans(boolean isTrans) {
        String transString = "SEn=0";
        if (isTrans) {
            transString = "SEn=1";
        }
        // Both texts encode to 5 bytes, so the packet length is 18.
        int lengthByte = stringToBytes(transString).length;
        ByteBuffer buffer = ByteBuffer.wrap(new byte[13 + lengthByte]);
        // 前缀 "HC"
        buffer.put(stringToBytes("HC"));
        // 始起站
        buffer.put(stringToBytes("A"));
        // 总长度
        long length = 13 + lengthByte;
        buffer.putInt((int) length);
        // 目标站
        buffer.put(stringToBytes("A"));
        // 特征位
        buffer.put((byte) 0);
        // 预留位
        buffer.put((byte) 0);
        // 操作类型
        buffer.put(stringToBytes("WR"));
        // 数据内容
        buffer.put(stringToBytes(transString));
        return buffer.array();
    }

    /**
     * 生成数据包的方法
     *
     * @param startStation 始起站
     * @param targetStation 目标站
     * @param featureBit 特征位
     * @param operationType 操作类型
     * @param dataContent 数据内容
     * @return 生成的数据包
     */
    public static byte[] generatePacket(String startStation, String targetStation, byte featureBit,
                                        String operationType, String dataContent) {
        int lengthByte = stringToBytes(dataContent).length;
        // The 13 counts the fixed fields only when startStation and targetStation encode to one
        // byte each and operationType to two; longer values make a put throw
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[13 + lengthByte]);
        // 前缀 "HC"
        buffer.put(stringToBytes("HC"));
        // 始起站
        buffer.put(stringToBytes(startStation));
        // 总长度
        long length = 13 + lengthByte;
        // For dataContent "SEn=1" the total is 18, written as 00 00 00 12.
        buffer.putInt((int) length);
        // 目标站
        buffer.put(stringToBytes(targetStation));
        // 特征位
        buffer.put(featureBit);
        // 预留位
        buffer.put((byte) 0);
        // 操作类型
        buffer.put(stringToBytes(operationType));
        // 预留字节
        buffer.put((byte) 0);
        // 数据内容
        buffer.put(stringToBytes(dataContent));
        return buffer.array();
    }

    /**
     * 将字符串转换为字节数组的方法
     *
     * @param str 要转换的字符串
     * @return 转换后的字节数组
     */
    public static byte[] stringToBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static void parseReceivedData(List<Byte> receivedData) {
        // 将接收到的数据转换为字节数组
        byte[] data = new byte[receivedData.size()];
        // Each Byte is unboxed, so a null element throws NullPointerException.
        for (int i = 0; i < receivedData.size(); i++) {
            data[i] = receivedData.get(i);
        }
        ComponentInfo.parsePacket(data);
    }
}
