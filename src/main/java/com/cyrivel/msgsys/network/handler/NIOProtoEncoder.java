/*
 * Netty outbound encoder that writes each Protocol message as the byte array made by a shared
 * ProtoEncoder; the one-argument encode gives the same bytes without a channel.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.socket.client.handler.IProtoEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class NIOProtoEncoder extends MessageToByteEncoder<Protocol> implements IProtoEncoder<Protocol> {

    private static ProtoEncoder encoder = new ProtoEncoder();

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Protocol protocol, ByteBuf byteBuf) throws Exception {
        byte[] data = encode(protocol);
        byteBuf.writeBytes(data);
    }

    @Override
    public byte[] encode(Protocol protocol) {
        return encoder.encode(protocol);
    }

}
