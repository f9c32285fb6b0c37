/*
 * In multi-tenant mode, points Quartz at JobTenantAdapter and supplies the tenant id that adapter
 * needs as a job parameter. Both methods ignore their ScheduleDetail argument.
 */
package com.evdelin.bap.scheduler.tenant;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.service.QuartzJobAdapterProvider;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 租户版本使用的提供者
 */

//该类采用条件注册只有配置了参数：np.multitenancy.enabled 的时候才会创建这个bean
@Component
@ConditionalOnProperty(value = "np.multitenancy.enabled")
public class QuartzJobAdapterProviderImpl implements QuartzJobAdapterProvider {

    /**
     * The class is registered only when np.multitenancy.enabled is set to a value other than
     * false, so a TenantRuntime bean must exist in that mode.
     */
    @Autowired
    private TenantRuntime tenantRuntime;

    @Override
    public Class<? extends Job> getJobAdapterClass(ScheduleDetail scheduleDetail) {
        return JobTenantAdapter.class;
    }

    @Override
    public Map<String, Serializable> getParameters(ScheduleDetail scheduleDetail) {

        // Each call builds a new map holding the tenant that is current on the calling thread at
        // call time, not when the job later fires.
        final Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(JobTenantAdapter.TENANTID_KEY, tenantRuntime.getCurrentTenantId());

        return parameters;
    }
}
