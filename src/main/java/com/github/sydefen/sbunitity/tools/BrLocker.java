/*
 * Provides a Redis-backed lock on the key rootKey + "/locker/" + tag, so that several running
 * instances can agree on which one handles a task. setRedisTemplate, or the two-argument
 * constructor, must run before any lock method because every method reads m_Redis and m_rootKey.
 * lock makes one attempt and returns at once. lockAndWait retries until its timeout. The key holds
 * this instance's owner id and is set with its expiry in one step; unlock deletes it only while it
 * still holds that id, and it also expires on its own after the given seconds.
 */
package com.github.sydefen.sbunitity.tools;

import java.util.Collections;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;

/**
 *本工具可以在多个springboot部署多试例时，进行分布式锁的控制，需要使用Redis
 */
public class BrLocker {
    private RedisTemplate m_Redis;
    private String m_rootKey;
    private final String m_owner = UUID.randomUUID().toString();
    private static final DefaultRedisScript<Long> m_UNLOCK = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) end return 0", Long.class);

    protected static Logger logger = LoggerFactory.getLogger(BrLocker.class);

    public BrLocker(){

    }
    public BrLocker(RedisTemplate redisTemplate,String rootKey){
        setRedisTemplate(redisTemplate,rootKey);
    }

    public void setRedisTemplate(RedisTemplate redisTemplate,String rootKey){
        m_rootKey = rootKey;
        m_Redis = redisTemplate;
    }

    /**
     * 在一段时间内，对tag加锁，可用于分布式部署中(多个APP处理同一个函数)，只有一个实例运行
     * @param tag
     * @param seconds
     * @return true-加锁成功，false-加锁失败，tag已经标签为了加锁状态
     */
    public boolean lock(String tag,int seconds) {
        // A non-positive duration becomes 10 seconds, so a key set by this method always carries
        // an expiry.
        if (seconds<=0){
            seconds=10;
        }
        String strKey1 = m_rootKey+"/locker/"+tag;
        if (!m_Redis.opsForValue().setIfAbsent(strKey1, m_owner, seconds, TimeUnit.SECONDS)){
            logger.info("锁判断已存在：{}",strKey1);
            return false;
        }else {
            return true;
        }
    }

    /**
     * 对tag解锁，继续其它处理。
     * @param tag
     */
    public void unlock(String tag){
        String strKey1 = m_rootKey+"/locker/"+tag;
        // 脚本只删除本实例加的锁：键不存在，或锁已过期并被其他实例取得时不删除
        m_Redis.execute(m_UNLOCK, Collections.singletonList(strKey1), m_owner);
    }

    public boolean lockAndWait(String tag,int seconds){
        try {
            long nano = System.currentTimeMillis();
            // seconds is both the retry window and the key's expiry; for example, 5 gives a 5000
            // ms window and a 5-second lock.
            long timeout = seconds*1000L;
            String strKey1 = m_rootKey + "/locker/" + tag;
            Random rnd = new Random();

            while (System.currentTimeMillis()-nano<=timeout){
                if (m_Redis.opsForValue().setIfAbsent(strKey1,m_owner,seconds,TimeUnit.SECONDS)){
                    return true;
                }else{
                    // Waits 200 ms between attempts; the random part is in nanoseconds, 0 to 499.
                    Thread.sleep(200,rnd.nextInt(500));
                }
            }
            return false;
        }catch (Exception ex){
            throw new RuntimeException("Locking error",ex);
        }
    }
}
