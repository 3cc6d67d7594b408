/*
 * Keeps one Bloom filter per file name, each a BitSet of BIT_CAPACITY bits marked by eight seeded
 * hash functions. getBits lazily loads a filter from its serialized file, or starts an empty one,
 * and caches it in the map that add, contains and save share. add sets a value's bits only after
 * contains finds at least one of them clear. exceedsThreshold reads a per-file count through the
 * crawler, so it needs an instance built with the one-argument constructor.
 */
package app.crawler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple in-memory Bloom filter. Use to see if items are already
 * contained in a collection. No false negatives. False positives possible.
 * 
 */
public final class BloomFilter2 implements BitSetStore {	
	/**
	 * Set only by the one-argument constructor; loadCount reads the statistic cache and service
	 * through it.
	 */
	private CrawlerBusiness2 crawler;
	private static final int THRESHOLD=1000000;//网址去重阀值
	//布隆过滤器的最大容量（位），超过此容量bit将复用
	private static final int BIT_CAPACITY=256000000;	
	
	/**
	 * Calls this() first so the hash functions exist before the crawler is stored.
	 */
	public BloomFilter2(CrawlerBusiness2 crawlerBussiness) {
		this();
		crawler=crawlerBussiness;
	}
	
	/**
	 * Each value sets up to eight bits, one per seed; two seeds may land on the same position.
	 */
	private static final int[] SEEDS = { 5, 7, 11, 13, 31, 37, 61, 74 };
	private HashFunction[] hashFunctions = 
			new HashFunction[SEEDS.length];
	/**
	 * Entries are put only inside getBits' synchronized block and never removed.
	 */
	private Map<String,BitSet> bitSets=new HashMap<String, BitSet>();
	
	public static void main(String[] args) {
		String fileName="c:/temp/SimpleBloomFilter.txt";
		BloomFilter2 filter =new BloomFilter2();
		int count=0;
		String value="someone@mail.example?v=1";
		value=Md5Util.md5Hex(value);
		if (filter.add(fileName, value)){
			System.out.println("添加:"+value);
		}else {		
			count++;
			System.out.println(count+"已经包含("+value+")");
		}
		BitSet bitSet=filter.getBits(fileName);
		filter.save();
		
		// length() is the highest set bit's index plus one, so dividing by 8 gives a rough byte
		// count.
		System.out.println("bitSet:"+bitSet.length()/8);		
		byte[] bytes=MessageSerializer.serialize(bitSet);
		System.out.println(bytes.length);
		System.out.println(bitSet.toByteArray().length);
		bitSet=(BitSet)MessageSerializer.deserialize(bytes);		
		System.out.println("bitSet:"+bitSet.length()/8);
		
		System.out.println(BIT_CAPACITY);
		System.out.println(0.9247150421142578);
	}
	public BloomFilter2() {
		for (int i = 0; i < SEEDS.length; ++i) {
			hashFunctions[i] = new HashFunction(BIT_CAPACITY,SEEDS[i]);			
		}
	}	
	@Override
	public BitSet getBits(String filename) {
		if (bitSets.containsKey(filename))
			return bitSets.get(filename);
		BitSet bits=null;		
		synchronized (this) {
			if (bitSets.containsKey(filename))
				return bitSets.get(filename);
			bits=load(filename);
			if (bits==null)
				bits=new BitSet(BIT_CAPACITY);
			bitSets.put(filename, bits);
			return bits;
		}
	}
	@Override
	public boolean exceedsThreshold(String filename) {
		// With THRESHOLD 1000000, a count of 1000000 returns true and 999999 returns false.
		int count =loadCount(filename);
		if (count>=THRESHOLD)
			return true;	
		return false;
	}

	@Override
	public boolean add(String filename,String value) {
		BitSet bits =getBits(filename); 
		// False means all eight bits were already set: the value was added before or is a false
		// positive.
		if (contains(filename,value)) {
			return false;
		}		
		for (HashFunction function : hashFunctions) {
			bits.set(function.hash(value),true);
		}		
		return true;
	}

	// Reads the count from the cache, or from the statistics service and caches it.
	private Integer loadCount(String filename) {		
		String statisticType=StatisticType.BLOOMFILTER.name();
		String remark=filename;
		Integer count=0;
		// A cache miss asks the service once and records the result, so later calls for this file
		// stay in the cache.
		if (crawler.getCacheManager().getStatisticCache().hasStatistic(statisticType, remark)){
			count=crawler.getCacheManager().getStatisticCache().getCount(statisticType, remark);
		}else {
			count=crawler.getStatisticService().getCount(statisticType, remark);
			crawler.getCacheManager().getStatisticCache().recordCount(statisticType, remark,count);
		}
		return count;
	}
	
	@Override
	public boolean contains(String filename,String value) {
	    BitSet bits =getBits(filename);
		// getBits has already run, so the file is loaded even for a null value.
		if (value == null) {
			return false;
		}
		boolean ret = true;
		for (HashFunction function : hashFunctions) {
			// One clear bit makes the result false, meaning the value was never added.
			ret = ret && bits.get(function.hash(value));
		}
		
		return ret;
	}	
	
	@Override
	public void save() {
		ObjectOutputStream out;		
		try {
			for (String filename : bitSets.keySet()){				
				// Each name needs a '/' so the directory part can be cut off and created.
				String path =filename.substring(0,filename.lastIndexOf("/"));
				File fileDir = new File(path);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File file=new File(filename);
				System.out.println(file.getAbsolutePath());
				// Passing false truncates the file, so each save replaces the previous contents.
				out = new ObjectOutputStream(new FileOutputStream(file, false));
				out.writeObject(bitSets.get(filename));			
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			// The loop runs inside the try, so one failed write skips every file after it.
			ErrorHelper.logChecked(e);
		} catch (IOException e) {
			ErrorHelper.logChecked(e);
		}
	}
	
	@Override
	public BitSet load(String filename) {
		BitSet bits =null;
		File file =new File(filename);
		if (file.exists()){
			ObjectInputStream ois ;
			try {
				// Any read or class failure is logged and leaves bits null, which getBits treats
				// as a missing file.
				ois = new ObjectInputStream(new FileInputStream(file));
				bits =(BitSet)ois.readObject();
				ois.close();
			} catch (FileNotFoundException e) {
				ErrorHelper.logChecked(e);
			} catch (IOException e) {
				ErrorHelper.logChecked(e);
			} catch (ClassNotFoundException e) {
				ErrorHelper.logChecked(e);
			}
		}
		return bits;
	}
	
	public static class HashFunction {
		private int capacity;
		private int seed;

		public HashFunction(int cap, int seed) {			
			this.capacity = cap;
			this.seed = seed;
		}

		// Polynomial string hash with the seed, reduced into the bit range.
		public int hash(String value) {
			int result = 0;
			int len = value.length();
			for (int i = 0; i < len; ++i) {
				// Multiplication wraps on int overflow, which is why the result can be negative
				// before masking.
				result = seed * result + value.charAt(i);
			}
			// The sign bit is cleared, then the remainder keeps any int, even a negative one from
			// overflow, within 0..capacity-1. For seed 5 and "ab": 97*5+98 = 583, and 583 % 256000000 = 583.
			return (result & Integer.MAX_VALUE) % capacity;
		}
	}	 
}
