/*
 * Bill-code trait: initBiztrait must run first to store the KClass and parse the config. Later
 * calls use the config's serial bean name to generate or synchronise codes. The inner
 * BillCodeProcessor, built per bill, writes "billCode" through the visitor after add or before
 * save, depending on BuildTime.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BillCodeTrait;
import com.evdelin.bap.biztrait.billbasic.BillBasicTraitListener;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.serial.Serial;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

/**
 * 单据编号特征的实现类
 *
 */
public class BillCodeTraitImpl implements BillCodeTrait,BiztraitExecuteSupport {

	private KClass kClass;
	private BillCodeConfig config;

	public void initBiztrait(KClass kClass, String configContent) {
		this.kClass = kClass;
		// The config is always created here, even for empty content, so after init config is
		// non-null but its fields may be null.
		config = new BillCodeConfig(configContent);
	}

	public void completeBiztrait() {
	}

	@Override
	public String generateBillCode(KObject bizDataObject) {
		// Returns null when there is no config or no Serial bean under the configured name, and
		// callers then write a null billCode.
		if (config != null) {
			Serial serial = (Serial) Amino.getApplicationMetadataContext().getBean(config.getSerialName());
			if (serial != null)
				return serial.generateSerial(bizDataObject);
		}
		return null;
	}

	/**
	 * Same lookup as generateBillCode, but asks the serial to synchronise a code the caller
	 * already holds.
	 */
	public String synchronizeBillCode(KObject bizDataObject, String billCode) {
		if (config != null) {
			Serial serial = (Serial) Amino.getApplicationMetadataContext().getBean(config.getSerialName());
			if (serial != null)
				return serial.synchronizeSerial(bizDataObject, billCode);
		}
		return null;
	}

	@Override
	public BillCodeConfig getBillCodeConfig() {
		return config;
	}

	public BillCodeProcessor buildBasicBillExecuteListener(BillDataVisitor visitor, BillWorkSpace billWorkSpace) {
		return new BillCodeProcessor(visitor, billWorkSpace);
	}

	/**
	 * Inner class, so it reads the outer config and calls the outer generateBillCode for the
	 * bill's object.
	 */
	public class BillCodeProcessor implements BillBasicTraitListener  {

		private BillDataVisitor visitor;
		private BillWorkSpace billWorkSpace;

		public BillCodeProcessor(BillDataVisitor visitor, BillWorkSpace billWorkSpace) {
			this.visitor = visitor;
			this.billWorkSpace = billWorkSpace;
		}

		@Override
		public void afterAdd() {
			// Only the "add" build time assigns a code right after the bill is created.
			if (BillCodeConfig.BuildTime.add.equals(config.getBuildTime())) {
				KObject bizDataObject = this.visitor.getBizDataObject();
				String serialValue = generateBillCode(bizDataObject);
				this.visitor.setAttriValue("billCode", serialValue);
			}
		}
		
		@Override
		public boolean beforeSave() {
			KObject bizDataObject = this.visitor.getBizDataObject();
			// The current code is read as a KObject and converted to a string before the empty
			// check.
			String serialValue = ((KObject)this.visitor.getAttriValue("billCode")).getString();
			// In save mode a code is generated only for a bill that has none yet.
			if (BillCodeConfig.BuildTime.save.equals(config.getBuildTime()) && (serialValue == null || "".equals(serialValue))) {
				serialValue = generateBillCode(bizDataObject);
				this.visitor.setAttriValue("billCode", serialValue);
			}

			// Any remaining empty code under the add or save build time is generated here, so a
			// bill left without a code after add still gets one at save. With BuildTime none, the
			// code stays empty.
			if (serialValue == null || "".equals(serialValue)) {
				if (BillCodeConfig.BuildTime.add.equals(config.getBuildTime())
						|| BillCodeConfig.BuildTime.save.equals(config.getBuildTime())) {
					serialValue = generateBillCode(bizDataObject);
					this.visitor.setAttriValue("billCode", serialValue);
				}
			}
			// Always returns true, so the save is never stopped from here.
			return true;
		}

	}
}
