package com.zalneno.smw.ui.esteward.api;

import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.smw.model.BaseResp;
import com.zalneno.smw.model.CaseInspectDetailResp;

import org.json.JSONArray;

import java.util.List;

/**
 * The inspector's tasks on the platform: a case to inspect (核查: handled or not) or to verify (核实: true or not,
 * with a supplemented address and a description), each read by id and answered once with pictures.
 */
public class EstewardManager {
	private static final EstewardManager INSTANCE = new EstewardManager();

	public static EstewardManager getInstance() {
		return INSTANCE;
	}

	/** An inspection task: imageUrl the case's pictures, statusImages the inspection's. */
	public void getInspectDetail(String id, ResponseCallback<CaseInspectDetailResp> callback) {
		EstewardApi.post("getInspectDetail", PlatformClient.body("id", id), CaseInspectDetailResp.class, callback);
	}

	/** A verification task: statusImages the case's pictures, imageUrl the verification's. */
	public void getCaseInspectDetail(String id, ResponseCallback<CaseInspectDetailResp> callback) {
		EstewardApi.post("getCaseInspectDetail", PlatformClient.body("id", id), CaseInspectDetailResp.class, callback);
	}

	public void submitInspect(String id, int isHandled, String address, String desc, List<String> images,
			ResponseCallback<BaseResp> callback) {
		EstewardApi.post("submitInspect", PlatformClient.body("id", id, "isHandled", isHandled, "address", address,
				"desc", desc, "images", new JSONArray(images)), BaseResp.class, callback);
	}

	public void submitVerifyResult(String id, int type, String address, String desc, List<String> images,
			ResponseCallback<BaseResp> callback) {
		EstewardApi.post("submitVerifyResult", PlatformClient.body("id", id, "type", type, "address", address,
				"desc", desc, "images", new JSONArray(images)), BaseResp.class, callback);
	}
}
