/*
 * Streams one block of a TransferBlock's file as an HTTP request body, covering only the byte
 * range that block owns. The constructor derives the range from the block's size and zero-based
 * sequence number, and writeTo copies that range out of a read-only memory map of the file.
 * Example: with 5 MB blocks, block 2 starts at offset 10 MB; if it is the last block of a 12 MB
 * file, its length is 2 MB.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.android.http.entity.AbstractHttpEntity;
import com.jd.jss.sdk.service.multiBlock.model.TransferBlock;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BlockFileEntity extends AbstractHttpEntity {
	private static final int BUFFER_SIZE = 10240;
	private long offset;
	private long length;
	private TransferBlock block;

	public BlockFileEntity(TransferBlock block) {
		this.block = block;
		// The offset assumes every earlier block has the full block size; only the last block may
		// be shorter.
		this.offset = this.block.getBlockSize() * this.block.getBlockSeqNum();
		if(this.block.isLastBlock()){
			this.length = this.block.getDataInputFile().length() - this.offset;
			// Writes the shortened length back so the block's own size matches the final block's
			// real length.
			this.block.setBlockSize(this.length);
		}else{
			this.length = this.block.getBlockSize();
		}
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		return this.length;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		FileInputStream instream = new FileInputStream(this.block.getDataInputFile());
		instream.skip(this.offset);
		return instream;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		RandomAccessFile randomFile = null;
		try {
			byte[] b = new byte[10240];// 10K
			randomFile = new RandomAccessFile(this.block.getDataInputFile(), "r");
			FileChannel fileChannel = randomFile.getChannel();
			// Maps exactly the range from offset to offset + length, so the loop below can read
			// length bytes without an end-of-file check.
			MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, offset,
					length);

			long remain = length;
			int len;

			while (remain > 0) {
				// Each pass copies at most BUFFER_SIZE bytes and the last pass copies the
				// remainder, e.g. 25000 bytes go out as 10240, 10240 and 4520.
				len = (int) Math.min(BUFFER_SIZE, remain);
				mappedByteBuffer.get(b, 0, len);
				outstream.write(b, 0, len);
				remain -= len;
			}

		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Non-IO failures, such as an error while mapping, are rethrown wrapped so callers
			// only handle IOException.
			throw new IOException(e);
		} finally {
			closeStream(randomFile);
		}

	}

	private void closeStream(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isStreaming() {
		return false;
	}

}
