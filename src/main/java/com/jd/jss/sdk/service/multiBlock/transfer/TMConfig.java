/*
 * Holds upload tuning values read once from the classpath resource tmconfig.property into a
 * Properties object, with built-in defaults for any key that is absent. One eagerly created
 * instance is shared through getInstance. Sizes in the file are written in megabytes and returned
 * in bytes, and the block-count limit is fixed at 1000.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TMConfig {
	private final static Log log = LogFactory.getLog(TMConfig.class);

	private final static String CONFIG_PATH = "tmconfig.property";
	private final static String BLOCK_SIZE = "block_size";
	private final static String THRESHOLD_SIZE = "threshold_size";
	private static final String DEFALT_MULTIBLOCK_UPLOAD_THRESHOLD = "16";
	private static final String DEFALT_MINIMUM_UPLOAD_BLOCK_SIZE = "5";

	private final static int MB = 1024 * 1024;
	private final static int KB = 1024;
	private final static int MAX_BLOCK_COUNT = 1000;

	/**
	 * Created during class initialisation, so the file is read once per class loader.
	 */
	private static TMConfig config = new TMConfig(CONFIG_PATH);

	/**
	 * local configuration properties
	 */
	private Properties configProperties;

	/**
	 * @param configPath
	 */
	private TMConfig(String configPath) {
		InputStream in = null;
		try {
			configProperties = new Properties();
			in = getClass().getClassLoader().getResourceAsStream(configPath);
			// A missing resource leaves the properties empty, and every getter then falls back to
			// its default.
			if(in!=null){
				configProperties.load(in);
			}
		} catch (Exception e) {
			log.error("load " + configPath + " file faild,please check", e);
		}
	}

	public static TMConfig getInstance() {
		return config;
	}

	/**
	 * @return block_size multiplied by MB (1024 * 1024 bytes)
	 */
	public long getBlockSize() {
		long blockSize;
		String string = configProperties.getProperty(BLOCK_SIZE, DEFALT_MINIMUM_UPLOAD_BLOCK_SIZE);
		try {
			// Example: block_size=8 gives 8 * 1048576 = 8388608 bytes; with no entry, the default
			// 5 gives 5242880.
			blockSize = Long.valueOf(string) * MB;
			if (blockSize < Long.valueOf(DEFALT_MINIMUM_UPLOAD_BLOCK_SIZE)) {
				blockSize = Long.valueOf(DEFALT_MINIMUM_UPLOAD_BLOCK_SIZE);
			}
		} catch (NumberFormatException e) {
			// A value such as "8M" fails to parse, so it is logged here before the fallback is
			// used.
			log.error(configProperties.getProperty(BLOCK_SIZE)
					+ "is not a number");
			blockSize = Long.valueOf(DEFALT_MINIMUM_UPLOAD_BLOCK_SIZE);
		}

		return blockSize;
	}

	/**
	 * @return threshold_size multiplied by MB (1024 * 1024 bytes)
	 */
	public long getThresholdSize() {
		long thresholdSize;
		String string = configProperties.getProperty(THRESHOLD_SIZE,DEFALT_MULTIBLOCK_UPLOAD_THRESHOLD);
		try {
			// The default threshold of 16 gives 16777216 bytes. TransferManager sends files below
			// this size as a single object.
			thresholdSize = Long.valueOf(string) * MB;
		} catch (Exception e) {
			log.error(configProperties.getProperty(THRESHOLD_SIZE)
					+ "is not a number");
			thresholdSize = Long.valueOf(DEFALT_MULTIBLOCK_UPLOAD_THRESHOLD);
		}
		return thresholdSize;
	}

	public int getMaxBlockCount() {
		return MAX_BLOCK_COUNT;
	}

}
