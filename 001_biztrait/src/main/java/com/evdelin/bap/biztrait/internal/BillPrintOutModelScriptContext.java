/*
 * get, set, has and listAttributeNames all act on the out-parameter JSON object of the model
 * stored for the calling thread, so values written by set are visible through that model's
 * getOutParamObject. With no model stored for the thread, get and listAttributeNames return null,
 * has returns false and set does nothing.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.bcp.script.ScriptContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// 脚本上下文，里面会保存当次输出拿到的输出参数；在脚本替换的位置将被使用。
// 每次加载统计模板之前必须调用setCurrentModel方法设置当前正在处理的输出参数。
public class BillPrintOutModelScriptContext implements ScriptContext{
	/**
	 * Held per thread, so outputs running on different threads each see their own model; a stored
	 * model stays until it is replaced.
	 */
	private ThreadLocal<BillPrintOutModel> currentModel = new ThreadLocal<BillPrintOutModel>();
	
	public void setCurrentModel(BillPrintOutModel model) {
		this.currentModel.set(model);
	}
	
	public Object get(String name) {
		if(this.currentModel.get() == null) {
			return null;
		}
		return this.currentModel.get().getOutParamObject().opt(name);
	}

	@Override
	public void set(String name, Object value) {
		if(this.currentModel.get() == null) {
			return;
		}
		this.currentModel.get().getOutParamObject().put(name, value);
	}

	public boolean has(String name) {
		if(this.currentModel.get() == null) {
			return false;
		}
		return this.currentModel.get().getOutParamObject().has(name);
	}

	public List<String> listAttributeNames() {
		if(this.currentModel.get() == null) {
			return null;
		}
		Set<String> set = this.currentModel.get().getOutParamObject().keySet();
		List<String> result = new ArrayList<String>(set);
		return result;
	}

}
