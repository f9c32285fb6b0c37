/*
 * Exposes business-type methods as JSON POST endpoints and serves PDF templates for download.
 * invoke and simpleInvoke share one pipeline: look up the Biztype named in the path, check any
 * privilege tied to the method, turn each string parameter into the method's declared type through
 * deSerialize, call the method, and turn the result into a string through serialize. Both wrap the
 * result in a BiztraitOutputModel with a status. invoke also binds a bill workspace chosen by
 * runtimeId and saves and unbinds it after every call; simpleInvoke uses no workspace. Validation,
 * business and other exceptions become statuses, while access denials are rethrown.
 */
package com.evdelin.bap.biztrait.billbasic.web;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bap.biztrait.billbasic.changeInfo.ServerChangeInfo;
import com.evdelin.bap.biztrait.billbasic.changeInfo.SubDatasChangeInfo;
import com.evdelin.bap.biztrait.billbasic.web.BiztraitOutputModel.OutputStatus;
import com.evdelin.bap.biztrait.exception.ValidateErrorException;
import com.evdelin.bap.biztrait.exception.ValidateWarnException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.service.PrivilegeService;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.biz.BusinessException;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 处理Restful风格的请求, 采用的简单路径是这样的 /biz/业务类型名/方法名
 */
@Controller
public class BapBiztraitController {
	/**
	 * Shared Jackson mapper, used only for parameter types that deSerialize has no dedicated
	 * branch for.
	 */
	private static final ObjectMapper OBJECTMAPPER = new ObjectMapper();
	@Autowired
	private PrivilegeService privilegeService;

	/**
	 * Runs the method inside a bill workspace: a missing or empty runtimeId creates a new one, any
	 * other value binds the existing one. The id is always written back into the response so the
	 * client can send it on its next call.
	 */
	@ResponseBody
	@RequestMapping(value = "/biz/{defineName}/{methodName}", method = RequestMethod.POST, consumes="application/json")
	@CrossOrigin
	public BiztraitOutputModel invoke(@PathVariable("defineName") String defineName, 
			@PathVariable("methodName") String methodName,
			@RequestBody BapBiztraitInputModel bcpBizInputModel) {
		BiztraitOutputModel bom = new BiztraitOutputModel();
		BillWorkSpace billWorkSpace = null;
		String runtimeId = bcpBizInputModel.getRuntimeId();
		Biztype bizType = Amino.getApplicationMetadataContext().getExtendableBean(defineName,
				Biztype.class);
		// The workspace is created or bound before bizType is checked, so even an unknown
		// defineName yields a workspace and a runtimeId.
		if (runtimeId == null || "".equals(runtimeId)) {//新单据，未存储ID，则新建工作区
			runtimeId = BillWorkSpaceHolder.createBillWorkSpace(defineName).getId() + "";
			billWorkSpace = BillWorkSpaceHolder.currentWorkSpace();
		} else {//根据ID读取工作区
			// Runs outside the try block, so a malformed runtimeId throws from UUID.fromString
			// before any output model or finally step is reached.
			billWorkSpace = BillWorkSpaceHolder.bindBillWorkSpace(UUID.fromString(runtimeId));
			// Each request on an existing workspace gets a fresh ServerChangeInfo that replaces
			// the previous one, so the response carries only this request's changes. A new
			// workspace gets none, and the finally block then sends "".
			ServerChangeInfo serverChangeInfo = new ServerChangeInfo();
			billWorkSpace.put("serverChangeInfo", serverChangeInfo);
		}

		try {
			if (bizType == null) {
				throw new RuntimeException("没有合适的业务类型处理该请求！");
			}

			// The privilege check runs only when the method has a non-empty authority item that
			// resolves to a Privilege bean; otherwise the call goes ahead unchecked.
			String authorityItem = bizType.getAuthorityItemByMethodName(methodName);
			if (authorityItem != null && !"".equals(authorityItem)) {
				Privilege privilege = Amino.getApplicationMetadataContext().getBean(authorityItem,
						Privilege.class);
				if (privilege != null) {
					if (!privilegeService.canAccess(privilege.getId(), null)) {
						String message = "无权限进行业务类型为["+defineName+"]，方法名为["+methodName+"]的调用!";
						// Thrown as AccessDeniedException so the dedicated catch below rethrows it
						// instead of turning it into an output status.
						throw new AccessDeniedException(message);
					}
				}
			}

			BiztraitMethod biztraitMethod = bizType.getBiztraitMethod(methodName);
			// The array is sized by the declared parameters, not by the values sent. With three
			// declared parameters and two values, paras[2] stays null; extra values are ignored,
			// and an empty or null list leaves every argument null.
			Object[] paras = new Object[biztraitMethod.getParameterTypes().length];
			List<String> parameterValues = bcpBizInputModel.getMethodParameters();
			if (parameterValues != null && !parameterValues.isEmpty()) {
				try {
					for (int i = 0; i < paras.length; i++) {
						if (i < parameterValues.size()) {
							paras[i] = deSerialize(bizType, biztraitMethod.getParameterTypes()[i],
									parameterValues.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any conversion failure, such as Integer.valueOf("abc"), is wrapped here and
					// ends in the generic catch as programException with a "参数解析异常" message.
					throw new RuntimeException("参数解析异常：" + e.getMessage(), e);
				}
			}

			Object methodReturnValue = bizType.invoke(methodName, paras);
			bom.setStatus(OutputStatus.success);
			bom.setResult(serialize(methodReturnValue));
		} catch (ValidateErrorException e) {
			bom.setStatus(OutputStatus.validateErrorException);
			bom.setResult(e.getMessage());
			// The finally block still runs after this return. Because it mutates the same bom
			// object, the runtimeId and change info still reach the client.
			return bom;
		} catch (ValidateWarnException e) {
			bom.setStatus(OutputStatus.validateAlertException);
			bom.setResult(e.getMessage());
			return bom;
		} catch (BusinessException e) {
			bom.setStatus(OutputStatus.businessException);
			bom.setResult(e.getMessage());
			return bom;
		} catch (AccessDeniedException e) {
			// Rethrown so the surrounding framework handles the denial; the finally block still
			// saves and unbinds the workspace.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			bom.setStatus(OutputStatus.programException);
			bom.setResult(e.getMessage());
			return bom;
		} finally {
			// 将服务端修改信息存放在返回值里返回，让页面根据这些信息做动作
			ServerChangeInfo serverChangeInfo = (ServerChangeInfo) billWorkSpace.get("serverChangeInfo");
			bom.setServerChangeInfo(serverChangeInfo == null ? "" : serverChangeInfo.toJson().toString());
			bom.setRuntimeId(runtimeId);
			// Runs on every outcome, so the workspace is saved before it is unbound and can be
			// bound again by the next request carrying this runtimeId.
			BillWorkSpaceHolder.serializeBillWorkSpace();
			BillWorkSpaceHolder.unBindBillWorkSpace();
		}
		return bom;
	}

	/**
	 * Turns a return value into the response string. A null return gives null, KObject and List
	 * values become JSON through JSONObjectUtils, and strings pass through unchanged. Everything
	 * else, UUID and Boolean included, uses toString, so a UUID return arrives as its canonical
	 * text.
	 */
	private String serialize(Object methodReturnValue) {
		if (methodReturnValue == null) {
			return null;
		}
		String result;
		if (methodReturnValue instanceof String) {
			result = (String) methodReturnValue;
		} else if (methodReturnValue instanceof UUID) {
			result = ((UUID) methodReturnValue).toString();
		} else if (methodReturnValue instanceof Boolean) {
			result = methodReturnValue.toString();
		} else if (methodReturnValue instanceof KObject) {
			result = JSONObjectUtils.toJson(methodReturnValue, false, false).toString();
		}
		// 将返回的entity列表类型转化为json字符串
		else if (methodReturnValue instanceof List) {
			result = JSONObjectUtils.toJson(methodReturnValue, false, false).toString();
		} else {
			result = methodReturnValue.toString();
		}

		return result;
	}

	/**
	 * Converts one request string into the declared parameter type. A null or empty string always
	 * gives null, whatever the target type, so an empty value for an Integer parameter becomes a
	 * null argument rather than an error.
	 */
	private Object deSerialize(Biztype bizType, Class<?> targetType, String stringValue)
			throws IOException, JsonParseException, JsonMappingException {
		Object value = null;
		if (stringValue == null || "".equals(stringValue)) {
			return value;
		}
		if (targetType == String.class) {
			value = stringValue;
		} else if (targetType == UUID.class) {
			value = Convert.toUUID(stringValue);
		} else if (targetType == Integer.class) {
			value = Integer.valueOf(stringValue);
		} else if (targetType == Long.class) {
			value = Long.valueOf(stringValue);
		} else if (targetType == KObject.class) {
			JsonNode json = JSONObjectUtils.getMapper().readTree(stringValue);
			KObject bizData = (KObject) JSONObjectUtils.toObject(json);
			value = bizData;
		} else if (targetType == SubDatasChangeInfo.class) {
			SubDatasChangeInfo changeInfo = new SubDatasChangeInfo();
			changeInfo.fromJson(stringValue);
			value = changeInfo;
		} else if (targetType == Object.class) {
			value = stringValue;
		} else {
			// Fallback for every other type. A primitive int parameter lands here rather than in
			// the Integer branch, because int.class is not Integer.class.
			value = OBJECTMAPPER.readValue(stringValue, targetType);
		}
		return value;
	}

	// 调用BIZ，不需要runtimeid
	@ResponseBody
	@RequestMapping(value = "/biz/simple/{defineName}/{methodName}", method = RequestMethod.POST, consumes="application/json")
	@CrossOrigin
	public BiztraitOutputModel simpleInvoke(@PathVariable("defineName") String defineName, @PathVariable("methodName") String methodName,
			@RequestBody BapBiztraitInputModel bcpBizInputModel) {
		BiztraitOutputModel bom = new BiztraitOutputModel();
		// Looks up the business type with getBean, where invoke uses getExtendableBean.
		Biztype bizType = Amino.getApplicationMetadataContext().getBean(defineName, Biztype.class);

		try {
			if (bizType == null) {
				throw new RuntimeException("没有合适的业务类型处理该请求！");
			}

			String authorityItem = bizType.getAuthorityItemByMethodName(methodName);
			if (authorityItem != null && !"".equals(authorityItem)) {
				Privilege privilege = Amino.getApplicationMetadataContext().getBean(authorityItem, Privilege.class);
				if (privilege != null) {
					if (!privilegeService.canAccess(privilege.getId(), null)) {
						String message = "无权限进行业务类型为["+defineName+"]，方法名为["+methodName+"]的调用!";
						throw new AccessDeniedException(message);
					}
				}
			}
			BiztraitMethod biztraitMethod = bizType.getBiztraitMethod(methodName);
			Object[] paras = new Object[biztraitMethod.getParameterTypes().length];
			List<String> parameterValues = bcpBizInputModel.getMethodParameters();
			if (parameterValues != null && !parameterValues.isEmpty()) {
				try {
					for (int i = 0; i < paras.length; i++) {
						if (i < parameterValues.size()) {
							paras[i] = deSerialize(bizType, biztraitMethod.getParameterTypes()[i], parameterValues.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("参数解析异常：" + e.getMessage(), e);
				}
			}

			Object methodReturnValue = bizType.invoke(methodName, paras);
			bom.setStatus(OutputStatus.success);
			bom.setResult(serialize(methodReturnValue));
		} catch (ValidateErrorException e) {
			bom.setStatus(OutputStatus.validateErrorException);
			bom.setResult(e.getMessage());
		} catch (ValidateWarnException e) {
			bom.setStatus(OutputStatus.validateAlertException);
			bom.setResult(e.getMessage());
		} catch (BusinessException e) {
			bom.setStatus(OutputStatus.businessException);
			bom.setResult(e.getMessage());
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			bom.setStatus(OutputStatus.programException);
			bom.setResult(e.getMessage());
		}
		return bom;
	}

	/**
	 * Streams a PDF from the web root's template directory and then deletes it. A null or empty
	 * fileName returns at once with nothing written.
	 */
	@RequestMapping(value = "/biz/download")
	public void download(@RequestParam(value = "fileName", required = false) String fileName, HttpServletRequest request, HttpServletResponse response)
			throws UnsupportedEncodingException {
		if (StringUtils.isEmpty(fileName)) {
			return;
		}
		response.setContentType("multipart/form-data");
		fileName = URLDecoder.decode(fileName, "UTF-8");
		// 不允许访问模板目录之外的文件
		if (fileName.contains("..")) {
			return;
		}
		// Only the text before the first underscore names the download: "report_abc" is served as
		// report.pdf, while the file read is template/report_abc.pdf.
		String downloadFileName = fileName.split("_")[0];

		response.setHeader("Content-Disposition", "attachment;fileName=" + downloadFileName + ".pdf");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		// Expires one second after now, which limits how long the response may be reused.
		response.setDateHeader("Expires", System.currentTimeMillis() + 1000);

		String path = request.getServletContext().getRealPath("/");
		File file = new File(path + "template" + File.separator + fileName + ".pdf");
		OutputStream out = null;
		InputStream inputStream = null;

		try {
			inputStream = new FileInputStream(file);
			ServletOutputStream outputStream = response.getOutputStream();
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte bytes[] = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, count);
			}
			outputStream.close();
			outputStream.flush();
		} catch (IOException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			// The file is deleted whether or not the copy succeeded, so a later request for the
			// same name finds nothing to send.
			file.delete();
		}

	}
}
