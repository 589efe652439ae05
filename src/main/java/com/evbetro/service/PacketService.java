/*
 * Runs packet operations against the v1 API through HttpComponent and is exposed as a
 * package-private, eagerly created singleton. createPacket posts a name and info and, when the
 * call succeeds with data, converts the returned JSON object into a PacketInfo. checkPacketAdd
 * asks the server whether a packet may be added, sending an empty parameter map and the stored
 * ClientInfo tokens.
 */
package com.evbetro.service;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.ApiV1PathConsts;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.model.vo.PacketInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 空间相关的业务操作
 */
public class PacketService {

    private PacketService(){}

    private final static PacketService packetService = new PacketService();

    static PacketService getInstance() {
        return packetService;
    }

    /**
     * 创建一个空间.
     * @param name 空间名称.
     * @param info 空间信息说明
     */
    @SuppressWarnings("unchecked")
    IResult createPacket(String accessToken,String refreshToken,String name, String info) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("info", info);

        // Null or empty tokens make HttpComponent fall back to the ClientInfo tokens.
        IResult<JSONObject> result = HttpComponent.post(ApiV1PathConsts.CREATE_PACKET,
                params, null,accessToken,refreshToken);
        // A failure, or a success with null data, is returned unchanged without conversion.
        if(result.isSuccess() && result.getData() != null){
            JSONObject packet = result.getData();
            PacketInfo packetInfoDto = JSONUtil.toBean(packet, PacketInfo.class);
            return DefaultResult.successResult(packetInfoDto);
        }
        return result;
    }
    
    /**
     * 检查是否可以添加空间
     */
    @SuppressWarnings("unchecked")
    IResult<Object> checkPacketAdd(){
    	Map<String, Object> params = new HashMap<String, Object>();

    	return HttpComponent.get("/epdrive/api/v1/packet/prePacketAdd", params, false, null, null);
    }
}
