/*
 * Adapts Netty's ByteBuf input to the ChannelBuffer-based ProtoDecoder. It copies the readable
 * bytes, decodes at most one frame and consumes only that frame's bytes.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.socket.client.handler.IProtoDecoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class NIOProtoDecoder extends ByteToMessageDecoder implements IProtoDecoder<Protocol> {

    private static ProtoDecoder decoder = new ProtoDecoder();

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        // 14 bytes is the frame header: 4-byte length, 4-byte version, 1-byte command, 4-byte
        // sequence and 1-byte type.
        if (byteBuf.readableBytes() < 14) {
            return;
        }

        byteBuf.markReaderIndex();
        ChannelBuffer buff = ChannelBuffers.buffer(byteBuf.readableBytes());
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        buff.writeBytes(bytes);

        Protocol response = decoder(buff);
        if(response != null){
            list.add(response);
            // 只消费已解码的字节，剩余数据留给下一次解码
            byteBuf.resetReaderIndex();
            // Example: with 30 bytes readable and a 20-byte frame, buff.readerIndex() is 20, so 20
            // bytes are skipped and 10 stay for the next decode call.
            byteBuf.skipBytes(buff.readerIndex());
        }else{
            // For an incomplete frame nothing is consumed, so the bytes are decoded again once
            // more data arrives.
            byteBuf.resetReaderIndex();
        }
    }

    @Override
    public Protocol decoder(ChannelBuffer buff) {
        return decoder.decoder(buff);
    }

}
