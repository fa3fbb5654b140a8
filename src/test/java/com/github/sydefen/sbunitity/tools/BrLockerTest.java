/*
 * Runs BrLocker against the Redis of a Spring Boot test context. A lock is a key made of the
 * prefix, "/locker/" and the name. It can be held by one instance at a time and is freed by unlock
 * or by expiry after its seconds. lockAndWait retries until the lock frees or its wait runs out.
 */
package com.github.sydefen.sbunitity.tools;

import com.github.sydefen.sbunitity.TestApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = TestApplication.class)
class BrLockerTest {
    @Autowired
    private StringRedisTemplate redis;
    private BrLocker locker;

    @BeforeEach
    void cleanKeys() {
        // A new locker for each test, then every key under the prefix is removed, so leftovers
        // from earlier runs cannot hold a lock.
        locker = new BrLocker(redis, "brlockertest");
        redis.delete(redis.keys("brlockertest/*"));
    }

    @Test
    void lockIsHeldUntilUnlockedOrExpired() throws Exception {
        assertTrue(locker.lock("job", 10));
        // A second locker on the same prefix is refused while the key exists, so the lock holds
        // across instances, not just within one object.
        assertFalse(new BrLocker(redis, "brlockertest").lock("job", 10));
        locker.unlock("job");
        assertTrue(locker.lock("job", 1));
        // Sleeping 1.5 s past the 1 s lifetime lets Redis expire the key.
        Thread.sleep(1500);
        assertFalse(redis.hasKey("brlockertest/locker/job"));
        assertTrue(locker.lock("job", 1));
        Thread.sleep(1500);
        // Once the first holder's lock has expired, another instance takes it. The original
        // holder's unlock then leaves that lock in place, so the next attempt still fails.
        assertTrue(new BrLocker(redis, "brlockertest").lock("job", 10));
        locker.unlock("job");
        assertFalse(locker.lock("job", 10));
    }

    @Test
    void oneOfManyInstancesGetsTheLock() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // All eight threads wait on the latch so their lock calls run as close together as
        // possible; exactly one must win.
        CountDownLatch start = new CountDownLatch(1);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(pool.submit(() -> {
                start.await();
                return new BrLocker(redis, "brlockertest").lock("race", 10);
            }));
        }
        start.countDown();
        int holders = 0;
        for (Future<Boolean> result : results) {
            holders += result.get() ? 1 : 0;
        }
        pool.shutdown();
        assertEquals(1, holders);
    }

    @Test
    void lockAndWaitGetsAReleasedLockAndGivesUpOtherwise() {
        assertTrue(locker.lock("task", 30));
        // Frees the lock from another thread after half a second, so lockAndWait must wait and
        // then succeed well inside its 5 s limit.
        CompletableFuture.runAsync(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            locker.unlock("task");
        });
        long start = System.currentTimeMillis();
        assertTrue(locker.lockAndWait("task", 5));
        assertTrue(System.currentTimeMillis() - start < 5000);
        // A lock taken by waiting still gets an expiry.
        assertTrue(redis.getExpire("brlockertest/locker/task") > 0);
        // While the key is held, waiting 1 s gives up and returns false.
        assertFalse(locker.lockAndWait("task", 1));
    }
}
