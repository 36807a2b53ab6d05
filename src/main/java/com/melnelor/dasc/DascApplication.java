/*
 * Starts the Spring Boot application with scheduling on and ShedLock locking, so a locked
 * scheduled task runs on one instance at a time and holds its lock for thirty minutes at most by
 * default.
 */
package com.melnelor.dasc;

import javax.sql.DataSource;

import net.javacrumbs.shedlock.core.LockProvider;
import net.javacrumbs.shedlock.provider.jdbctemplate.JdbcTemplateLockProvider;
import net.javacrumbs.shedlock.spring.annotation.EnableSchedulerLock;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@EnableSchedulerLock(defaultLockAtMostFor = "PT30M")
public class DascApplication {
	public static void main(String[] args) {
		SpringApplication.run(DascApplication.class, args);
	}

	@Bean
	public LockProvider lockProvider(DataSource dataSource) {
		// Locks are kept as rows in the application's own database, so every instance sharing that
		// database sees the same locks.
		return new JdbcTemplateLockProvider(dataSource);
	}
}
