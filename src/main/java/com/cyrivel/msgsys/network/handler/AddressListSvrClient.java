/*
 * Fetches the list of socket server addresses over HTTP, first through the domain and then through
 * the IP address, and parses the JSON reply into NetAddress entries.
 */
package com.cyrivel.msgsys.network.handler;

import com.cyrivel.socket.client.connect.IAddressListServer;
import com.cyrivel.socket.client.handler.ILogger;
import com.cyrivel.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListSvrClient implements IAddressListServer {

    //代理域名
    private String proto = "http://";
    /**
     * Replaced by the constructor argument.
     */
    private String domain = "msgapi.example";

    //IP地址
    private String address = null;
    private String uri = null;

    public AddressListSvrClient(String domain,String address,String uri){
        this.domain = domain;
        this.address = address;
        this.uri = uri;
    }

    // 域名
    private String url(){
        return proto + domain + uri;
    }

    // IP地址
    private String urlWithAddr(){
        return proto + address + uri;
    }

    /*
        返回地址列表
     */
    @Override
    public List<NetAddress> getAddressList(){
        List<NetAddress> list = new ArrayList<>();

        // 先用域名请求，失败再用IP地址
        String body = HttpUtil.doGet(this.url());
        // A null body is taken as failure of the domain request, which triggers the retry by IP
        // address.
        if(body == null){
            body = HttpUtil.doGet(this.urlWithAddr());
        }

        if(body != null){
            try {
            JSONObject json = new JSONObject(body);
            // Expects {"code":0,"rs":{"addr":[{"ip":..,"port":..}]}}; any other code yields an
            // empty list.
            if(json.getInt("code")==0){
                JSONObject o2 = json.getJSONObject("rs");
                JSONArray a = o2.getJSONArray("addr");
                for(int i=0;i<a.length();i++){
                    NetAddress addr = new NetAddress();
                    JSONObject o3 = a.getJSONObject(i);
                    addr.ip = o3.getString("ip");
                    addr.port = o3.getInt("port");
                    list.add(addr);
                }
            }
            } catch (JSONException e) {
                ILogger.Instance.e("bad address list: " + body);
            }
        }

        list.size();
        // Never null; empty when both requests fail or the reply is rejected.
        return list;
    }

}
