/*
 * Keeps at most one BillWorkSpace per thread in a ThreadLocal. A session either creates a new
 * workspace, which is bound and immediately serialized, or rebinds an existing one by id, which
 * restores it with deSerialize. unBindBillWorkSpace only detaches the workspace and leaves its
 * serialized data for a later bind, while destroyWorkSpace also deletes that data. Pooled threads
 * are reused, so each create or bind must be paired with an unbind or destroy on the same thread.
 */
package com.evdelin.bap.biztrait.billbasic;

import com.evdelin.bap.biztrait.billbasic.impl.BillWorkSpaceImpl;

import java.util.UUID;

public class BillWorkSpaceHolder {

	/**
	 * 单据数据工作空间容器
	 */
    private static final ThreadLocal<BillWorkSpace> WORKSPACEHOLDER = new ThreadLocal<BillWorkSpace>();
    
    /**
     * 创建单据的工作空间
     * 创建动作包括增加/加载两种，工作空间一经创建，就必须调用destroyWorkSpace()释放
     * 
     * @param billDefineName 单据定义的别名
     * @return 单据工作空间
     */
    public static BillWorkSpace createBillWorkSpace(String billDefineName) {
    	// Cache mode is on unless the two-argument form is used.
    	return createBillWorkSpace(billDefineName, true);
    }
    
    /**
     * 创建单据的工作空间
     * 创建动作包括增加/加载两种，工作空间一经创建，就必须调用destroyWorkSpace()释放
     * 
     * @param billDefineName 单据定义的别名
     * @param isCache 是否启用缓存模式
     * @return 单据工作空间
     */
    public static BillWorkSpace createBillWorkSpace(String billDefineName,boolean isCache){
    	//将工作空间的上下文数据设置到线程局部变量当中
    	BillWorkSpace billWorkSpace = new BillWorkSpaceImpl(billDefineName,isCache);
    	// Unlike bind, create does not check for an existing binding. It replaces any workspace
    	// already on this thread without deleting that workspace's serialized data.
    	WORKSPACEHOLDER.set(billWorkSpace);
    	
    	billWorkSpace.serialize();
    	
    	return billWorkSpace;
    }
    
    /**
     * 重新绑定单据数据空间数据
     * @param runtimeId 工作空间的Id
     * @return 返回绑定的单据工作空间
     */
    public static BillWorkSpace bindBillWorkSpace(UUID runtimeId) {
    	// Rebinding requires a free thread, so a previous request's workspace must be unbound or
    	// destroyed first.
    	if (WORKSPACEHOLDER.get() != null) {
    		throw new RuntimeException("当前线程已经绑定了一个单据的工作空间！");
    	}
    	
    	BillWorkSpace billWorkSpace = new BillWorkSpaceImpl(runtimeId);
    	WORKSPACEHOLDER.set(billWorkSpace);
    	
    	billWorkSpace.deSerialize();
    	
    	return billWorkSpace;
    }

    /**
     * 解除当前单据数据空间对线程的绑定
     */
    public static void unBindBillWorkSpace() {
		WORKSPACEHOLDER.remove();
    }
    
    /**
     * 关闭单据操作数据空间
     */
    public static void destroyWorkSpace(){
    	BillWorkSpace billWorkSpace = WORKSPACEHOLDER.get();
    	// With nothing bound there is no data to delete, and the remove below does nothing.
    	if (billWorkSpace != null) {
    		billWorkSpace.deleteSerializeData();
    	}
    	
    	WORKSPACEHOLDER.remove();
    }
    
    /**
     * 获取工作空间数据
     * @return 返回当前线程绑定的单据工作空间
     */
    public static BillWorkSpace currentWorkSpace() {
    	return WORKSPACEHOLDER.get();
    }
    
    public static void serializeBillWorkSpace(){
    	// Throws NullPointerException if no workspace is bound on this thread.
    	WORKSPACEHOLDER.get().serialize();
    }
}
