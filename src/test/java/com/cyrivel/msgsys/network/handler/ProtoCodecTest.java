package com.cyrivel.msgsys.network.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The IM frame: 14-byte big-endian header (length, cliVer, cmd, seq, type) and a JSON body.
 */
public class ProtoCodecTest {

    private final ProtoEncoder encoder = new ProtoEncoder();
    private final ProtoDecoder decoder = new ProtoDecoder();

    @Test
    public void framesRoundTripHeaderAndJsonBody() throws Exception {
        ChatMessageReq req = new ChatMessageReq();
        req.setSid("00ff");
        req.setFromUser(7);
        req.setToUser(9);
        req.setContent("hello");
        req.setExtJSON(new JSONObject());
        byte[] reqFrame = encoder.encode(Protocol.createRequest(CmdDefined.CHAT_REQ.getCmd(), 83, 41, req));

        ChatMessageResp resp = new ChatMessageResp();
        resp.setSid("00ff");
        resp.setStatus(0);
        resp.setExt("{\"kId\":5}");
        Protocol respProto = Protocol.createRequest(CmdDefined.CHAT_REQ.getRespCmd(), 83, 41, resp);
        respProto.setType((byte) Protocol.Type_Response);
        byte[] respFrame = encoder.encode(respProto);

        // both frames arrive in one read; each is taken whole, in order
        ChannelBuffer buff = ChannelBuffers.dynamicBuffer();
        buff.writeBytes(reqFrame);
        buff.writeBytes(respFrame);

        Protocol first = decoder.decoder(buff);
        assertEquals(reqFrame.length, ChannelBuffers.wrappedBuffer(reqFrame).readInt());
        assertEquals(83, first.getCliVer());
        assertEquals(4, first.getCmd());
        assertEquals(41, first.getSeq());
        assertEquals(Protocol.Type_Request, first.getType());
        JSONObject body = new JSONObject(new String(first.getBody()));
        assertEquals("hello", body.getString("content"));
        assertEquals(9, body.getInt("toUser"));

        Protocol second = decoder.decoder(buff);
        assertEquals(5, second.getCmd());
        assertEquals(Protocol.Type_Response, second.getType());
        ChatMessageResp decoded = (ChatMessageResp) second.getBodyObject();
        assertEquals("00ff", decoded.getSid());
        assertEquals("{\"kId\":5}", decoded.getExt());
        assertEquals(0, buff.readableBytes());
    }

    @Test
    public void shortFrameIsNotDecodedUntilComplete() {
        ChatMessageResp resp = new ChatMessageResp();
        resp.setSid("ab");
        byte[] frame = encoder.encode(Protocol.createRequest(CmdDefined.CHAT_REQ.getRespCmd(), 1, 2, resp));

        // shorter than the header
        ChannelBuffer buff = ChannelBuffers.dynamicBuffer();
        buff.writeBytes(frame, 0, 10);
        assertNull(decoder.decoder(buff));
        assertEquals(10, buff.readableBytes());

        // whole header, body cut short: nothing is consumed
        buff.writeBytes(frame, 10, frame.length - 11);
        assertNull(decoder.decoder(buff));
        assertEquals(frame.length - 1, buff.readableBytes());

        buff.writeBytes(frame, frame.length - 1, 1);
        Protocol whole = decoder.decoder(buff);
        assertArrayEquals(resp.encode(), whole.getBody());
        assertTrue(whole.getBodyObject() instanceof ChatMessageResp);
    }
}
