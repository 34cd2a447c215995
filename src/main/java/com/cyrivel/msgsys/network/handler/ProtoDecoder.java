/*
 * Reads one frame: a 14-byte header, then a body of length minus 14 bytes, which is turned into a
 * typed response chosen by command. When the frame is incomplete it returns null with the reader
 * index restored; on success the index sits just past the frame.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.socket.client.handler.ILogger;
import com.cyrivel.socket.client.handler.IProtoDecoder;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtoDecoder implements IProtoDecoder<Protocol> {

    /**
     * 解码
     */
    @Override
    public Protocol decoder(ChannelBuffer buff) {
        if (buff.readableBytes() < 14) {
            return null;
        }
        buff.markReaderIndex();
        // The length field counts the whole frame including itself, so length 20 needs 16 more
        // bytes: the other 10 header bytes and a 6-byte body.
        int length = buff.readInt();
        if (length < 14) {
            buff.resetReaderIndex();
            return null;
        }
        if (buff.readableBytes() < length - 4) {
            buff.resetReaderIndex();
            return null;
        }
        Protocol response = new Protocol();
        response.setLength(length);
        response.setCliVer(buff.readInt());
        response.setCmd(buff.readByte());
        response.setSeq(buff.readInt());
        response.setType(buff.readByte());
        if (length - 14 > 0) {
            byte[] body = new byte[length - 14];
            buff.readBytes(body);
            response.setBody(body);
        }

        // The first CmdDefined whose response command equals the frame's command supplies the
        // class, created by reflection, that decodes the body.
        if(response.getBody() != null && response.getBody().length > 0){
            CmdDefined[] cmds = CmdDefined.values();
            for(CmdDefined cmdDef : cmds){
                if(cmdDef.getRespCmd() == response.getCmd()){
                    try{
                        BaseResp resp = (BaseResp) cmdDef.getRespProtoClass().newInstance();
                        resp.decode(response.getBody());
                        response.setBodyObject(resp);
                        ILogger.Instance.i("receive protocol=" + response.toString());
                        return response;
                    }catch(Exception e){
                        e.printStackTrace();
                        ILogger.Instance.e(e.getMessage());
                        ILogger.Instance.e(new String(response.getBody()));
                        return response;
                    }
                }
            }
        }

        // Frames without a body or without a matching command come back without a body object.
        return response;
    }

}
