/*
 * Serializes a Protocol into a frame: the 14-byte header fields in order, followed by the body
 * bytes.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.BaseReq;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.socket.client.handler.IProtoEncoder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ProtoEncoder implements IProtoEncoder<Protocol> {

    /**
     * 编码
     */
    @Override
    public byte[] encode(Protocol request) {
        // A body object is encoded only when no raw body is set; objects that are neither BaseReq
        // nor BaseResp leave the body null.
        if((request.getBodyObject() != null) && (request.getBody() == null || request.getBody().length == 0)){
            byte[] body = null;
            if(request.getBodyObject() instanceof BaseReq){
                body = ((BaseReq)request.getBodyObject()).encode();
            }else if(request.getBodyObject() instanceof BaseResp){
                body = ((BaseResp)request.getBodyObject()).encode();
            }
            request.setBody(body);
        }

        // The buffer's capacity is fixed at getLength(), so that value must be at least 14 plus
        // the body length or the writes throw.
        ChannelBuffer buff = ChannelBuffers.buffer(request.getLength());
        buff.writeInt(request.getLength());
        buff.writeInt(request.getCliVer());
        buff.writeByte(request.getCmd());
        buff.writeInt(request.getSeq());
        buff.writeByte(request.getType());

        if(request.getBody() != null && request.getBody().length > 0){
            buff.writeBytes(request.getBody());
        }

        // The result holds exactly the bytes written, for example 14 for a frame with no body.
        byte[] bytes = new byte[buff.readableBytes()];
        buff.readBytes(bytes, 0, buff.readableBytes());
        return bytes;
    }

}
