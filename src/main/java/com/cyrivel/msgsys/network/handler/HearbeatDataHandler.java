/*
 * Builds the heartbeat payload that HeartbeatManager sends: a Protocol request with the HEATBEAT
 * command, two zero arguments and no body object.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.socket.client.handler.IHearbeatDataHandler;

//使用Protocol消息格式，空消息体
public class HearbeatDataHandler extends IHearbeatDataHandler {

    @Override
    public Object sendData() {
        return Protocol.createRequest(CmdDefined.HEATBEAT.getCmd(),0,0,null);
    }

}
