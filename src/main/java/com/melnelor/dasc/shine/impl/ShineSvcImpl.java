/*
 * Detects tampering with user and function records by keeping, for each record, an MD5 digest of
 * its fastjson serialization plus that JSON as a baseline. Add, change and delete events keep the
 * baselines current as records change. A scheduled job rereads every record in id batches,
 * recomputes the digest and writes a field-level diff to the audit log on any mismatch, then
 * writes one summary entry per subject type. The enable flag gates the scheduled job and every
 * event handler.
 */
package com.melnelor.dasc.shine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dasc.authorization.api.FunctionAddedEvent;
import com.melnelor.dasc.authorization.api.FunctionChangedEvent;
import com.melnelor.dasc.authorization.api.FunctionDeletedEvent;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.shine.api.Shine;
import com.melnelor.dasc.shine.api.ShineDmn;
import com.melnelor.dasc.shine.api.ShineSvc;
import com.melnelor.dasc.shine.impl.jpa.ShineEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserAddedEvent;
import com.melnelor.dcc.security.api.account.UserChangedEvent;
import com.melnelor.dcc.security.api.account.UserLeftEvent;
import com.melnelor.dcc.security.api.audit.AuditLog;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import net.javacrumbs.shedlock.core.SchedulerLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ShineSvcImpl implements ShineSvc {
	/**
	 * Caps error logging at the first 20 exceptions in one pass; the counter keeps counting past
	 * the cap.
	 */
	private final int MAX_LOG_FOR_EXCEPTION = 20;
	Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	ShineDmn shineDmn;

	@Resource
	UserDmn userDmn;

	@Resource
	FunctionDmn functionDmn;

	@Resource
    AuditLogDmn auditLogDmn;

	@Value("${dasc.shine.enable:false}")
	private boolean enableCheck;

	/**
	 * Must be positive, since the batch count divides by it.
	 */
	@Value("${dasc.shine.batch-size:100}")
	private int batchSize;

	/**
	 * Both the event path and the check path serialize with fastjson before hashing, so their
	 * digests are comparable.
	 */
	private String digest(Object data) {
		return digest(JSON.toJSONString(data));
	}

	private String digest(String json) {
		return EncryptHelper.md5(json);
	}

	/**
	 * Runs daily at 02:30:30 by default; the ShedLock lock lets only one node run the check at a
	 * time.
	 */
	@Scheduled(cron = "${dasc.shine.schedule:30 30 2 * * ?}")
	@SchedulerLock(name = "anti-tamper", lockAtLeastFor = 0)
	public void scheduledCheck() {
		if (!enableCheck) {
			return;
		}

		logger.info("防篡改检查开始");

		checkSubjectDigests(userDmn);
		checkSubjectDigests(functionDmn);

		logger.info("防篡改检查结束");
	}

	/**
	 * 对单个主体的摘要进行一致性检验
	 *
	 * @param subjectDmn 用于访问SubjectEntity对象的DMN，例如UserDmn用于访问UserEntity对象
	 */
	@SuppressWarnings("unchecked")
	private void checkSubjectDigests(GenericDmn subjectDmn) {
		Date startTime = new Date();
        String subjectType = subjectDmn.getEntityName();
        long total = subjectDmn.count();
        // Ceiling division: 250 records at batch size 100 give 3 batches.
        long batchNum = (total + batchSize - 1) / batchSize; // 总分批次数量
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);
        AtomicInteger exceptionCount = new AtomicInteger(0);
        // Batches index into this id list by position, so it must hold exactly `total` entries in
        // the order the range query expects.
        List<Integer> ids = subjectDmn.listAllIds();
		for (int batchNo = 0; batchNo < batchNum; batchNo++) {
			final int batchIndex = batchNo + 1;
			try {
				logger.debug("防篡改检查：{}，第[{}]页，共[{}]页，共[{}]条记录", subjectType, batchIndex, batchNum, total);

				// For the last of those 3 batches, max is min(300, 250) = 250, so the range runs
				// from ids[200] to ids[249].
				long max = Math.min((batchNo + 1L) * batchSize, total);

				List subjects = subjectDmn.listByIdRange(ids.get(batchNo * batchSize), ids.get((int) max - 1));
				subjects.stream().forEach(subject -> {
					try {
						String currentJsonStr = JSON.toJSONString(subject);
						JSONObject currentJsonObj = JSON.parseObject(currentJsonStr);
						// The id is read only for trace logging; the baseline is keyed by guid.
						String id = currentJsonObj.getString("id");
						String guid = currentJsonObj.getString("guid");

						logger.trace("防篡改检查：{}，id=[{}], guid=[{}]", subjectType, id, guid);

						String newDigest = digest(currentJsonStr);

						Shine shine = shineDmn.getBySubject(subjectType, guid);
						// A record with no baseline gets one created from its current state and
						// counts as neither success nor failure.
						if (shine == null) {
							addShine(subjectType, guid, newDigest, currentJsonStr);
						} else {
							JSONObject originalJsonObj = JSON.parseObject(shine.getOriginal());

							String oldDigest = shine.getDigest();

							if (newDigest.equals(oldDigest)) {
								successCount.incrementAndGet();
							} else {
								failCount.getAndIncrement();

								JSONObject json = diff(currentJsonObj, originalJsonObj);
								json.put("identity", guid);

								// Each mismatch gets its own warning audit entry carrying the diff
								// and the guid; a failure to write it bumps the exception counter.
								addAuditLog(subjectType, exceptionCount, false, new Date(), 0, json.toJSONString());

								logger.trace("防篡改检查失败：{}，id=[{}], guid=[{}]", subjectType, id, guid);
							}
						}
					} catch (Exception e1) {
						// A failure on one record is counted and skipped so the rest of the batch
						// still runs.
						logError(exceptionCount.incrementAndGet(), e1, "防篡改检查异常：" + subjectType + "，处理第[" + batchIndex + "]页数据出错");
					}
				});
			} catch (Exception e) {
				// A failure reading a whole batch skips only that batch.
				logError(exceptionCount.incrementAndGet(), e, "防篡改检查异常：" + subjectType + "，读取第[" + batchIndex + "]页数据出错");
			}
		}

		long elapsedTime = new Date().getTime() - startTime.getTime();

        // The last figure is the exception counter, so newly created baselines are not counted.
        String result = String.format("共[%s]条记录，成功[%s]，失败[%s]，异常[%s]，耗时：%sms", total, successCount.get(), failCount.get(), exceptionCount.get(), elapsedTime);

        logger.debug("防篡改检查结果：{}，{}", subjectType, result);

        // The summary is marked successful only when no digest mismatched; exceptions alone do not
        // make it a warning.
        addAuditLog(subjectType, exceptionCount, failCount.get() == 0, startTime, elapsedTime, result);
    }

	private void logError(int exceptionCount, Exception e, String message) {
		if (exceptionCount <= MAX_LOG_FOR_EXCEPTION) {
            logger.error(message, e);
        }
	}

	/**
	 * Audit write failures are swallowed and counted, so a broken audit store cannot abort the
	 * check.
	 */
	private void addAuditLog(String subjectType, AtomicInteger exceptionCount, boolean success, Date startTime, long elapsedTime, String result) {
		try {
			AuditLog checkLog = new AuditLogEntity();
			checkLog.setStartTime(startTime);
			checkLog.setElapsedTime(elapsedTime);
			checkLog.setEventType(1);
			checkLog.setEventName("系统日志");
			AuditLogServerity serverity = success ? AuditLogServerity.NORMAL : AuditLogServerity.WARNING;
			checkLog.setServerity(serverity.getType());
			checkLog.setServerityName(serverity.getName());
			checkLog.setEventGuid("anti-tamper");
			checkLog.setEventName("数据防篡改检查：" + subjectType);
			checkLog.setResult(result);
			checkLog.setSuccess(success);
			auditLogDmn.add(checkLog);
		} catch (Exception e) {
			logError(exceptionCount.incrementAndGet(), e, "记录审计日志出错");
		}
	}

	@EventListener(UserAddedEvent.class)
	@Override
	public void onUserAdded(ApplicationEvent event) {
		if (!enableCheck) {
			return;
		}

		// The event source must be a User, or the cast throws.
		User user = (User) event.getSource();
		addShine(userDmn.getEntityName(), user.getGuid(), digest(user), JSON.toJSONString(user));
	}

	/**
	 * A user leaving refreshes the baseline instead of removing it, so departed users are still
	 * checked.
	 */
	@EventListener({ UserChangedEvent.class, UserLeftEvent.class })
	@Override
	public void onUserChanged(ApplicationEvent event) {
		if (!enableCheck) {
			return;
		}

		User user = (User) event.getSource();
		modifyShine(userDmn.getEntityName(), user.getGuid(), digest(user), JSON.toJSONString(user));
	}

	@EventListener(FunctionAddedEvent.class)
	@Override
	public void onFunctionAdded(ApplicationEvent event) {
		if (!enableCheck) {
			return;
		}

		Function function = (Function) event.getSource();
		addShine(functionDmn.getEntityName(), function.getGuid(), digest(function), JSON.toJSONString(function));
	}

	@EventListener(FunctionChangedEvent.class)
	@Override
	public void onFunctionChanged(ApplicationEvent event) {
		if (!enableCheck) {
			return;
		}

		Function function = (Function) event.getSource();
		modifyShine(functionDmn.getEntityName(), function.getGuid(), digest(function), JSON.toJSONString(function));
	}

	@EventListener(FunctionDeletedEvent.class)
	@Override
	public void onFunctionDeleted(ApplicationEvent event) {
		if (!enableCheck) {
			return;
		}

		// Only functions have a delete handler; user baselines are never removed here.
		Function function = (Function) event.getSource();
		deleteShine(functionDmn.getEntityName(), function.getGuid());
	}

	@Transactional
	public Shine addShine(String subjectType, String subjectIdentity, String digest, String original) {
		Shine shine = new ShineEntity();
		shine.setType(subjectType);
		shine.setGuid(subjectIdentity);
		shine.setDigest(digest);
		shine.setOriginal(original);
		return shineDmn.save(shine);
	}

	@Transactional
	public Shine modifyShine(String subjectType, String subjectIdentity, String digest, String original) {
		// Looks up by guid alone, ignoring subject type; if no baseline exists it creates one
		// instead.
		Shine shine = shineDmn.getByGuid(subjectIdentity);
		if (shine == null) {
			return addShine(subjectType, subjectIdentity, digest, original);
		}
		shine.setDigest(digest);
		shine.setOriginal(original);
		return shineDmn.save(shine);
	}

	@Transactional
	public void deleteShine(String subjectType, String subjectIdentity) {
		shineDmn.deleteByTypeAndIdentity(subjectType, subjectIdentity);
	}

	/**
	 * Values are compared with equals after fastjson parsing. For new {a:1,b:2} and old
	 * {a:1,b:3,c:4}, the result is {b:{newValue:2,oldValue:3}, c:{oldValue:4}}.
	 */
	private JSONObject diff(JSONObject newObject, JSONObject oldObject) {
		JSONObject result = new JSONObject();

		for (Map.Entry<String, Object> entry : newObject.entrySet()) {
			Object newValue = entry.getValue();
			Object oldValue = oldObject.get(entry.getKey());
			if ((newValue == null && oldValue == null) || (newValue != null && oldValue != null && newValue.equals(oldValue))) {
				continue;
			}
			JSONObject json = new JSONObject();
			// A null side is omitted, so a key that only has a new value shows just newValue.
			if (newValue != null) {
				json.put("newValue", newValue);
			}
			if (oldValue != null) {
				json.put("oldValue", oldValue);
			}
			result.put(entry.getKey(), json);
		}

		// This second pass catches keys that are present in the old object but absent or null in
		// the new one.
		for (Map.Entry<String, Object> entry : oldObject.entrySet()) {
			Object newValue = newObject.get(entry.getKey());
			Object oldValue = entry.getValue();
			if (oldValue != null && newValue == null) {
				JSONObject json = new JSONObject();
				json.put("oldValue", oldValue);
				result.put(entry.getKey(), json);
			}
		}

		return result;
	}
}
