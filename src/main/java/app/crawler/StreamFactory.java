/*
 * Creates readers and writers over caller-supplied streams and gives each one the current encoder
 * factory. Only JSON writers are recycled: createWriter reuses a pooled JsonWriter when the pool
 * returns one, and releaseWriter closes the writer and pushes it back. The Hessian writer pair
 * wraps that same path. Readers, raw readers, binary writers and logging streams are built fresh
 * each time, and the reader release methods do nothing.
 */
package app.crawler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory for creating streams.
 */
public class StreamFactory {
  public static final Logger LOGGER
    = Logger.getLogger(StreamFactory.class.getName());

  private EncoderFactory factory;
  private EncoderFactory defaultFactory;
  private final ObjectPool<JsonWriter> jsonWriterPool
    = new ObjectPool<JsonWriter>(32);
  private final ObjectPool<BinaryWriter> binaryWriterPool
    = new ObjectPool<BinaryWriter>(32);
  private final ObjectPool<StreamReader> readerPool
    = new ObjectPool<StreamReader>(32);
  private final ObjectPool<RawReader> rawReaderPool
    = new ObjectPool<RawReader>(32);
    


  public StreamFactory()
  {
    defaultFactory = EncoderFactory.getDefault();
    // Both fields start on the same instance so that getFactory can tell that no factory has been
    // set yet.
    factory = defaultFactory;
  }
  /**
   * Sets the encoding factory to use.
   */
  public void setFactory(EncoderFactory factory)
  {
    this.factory = factory;
  }
  /**
   * Gets the encoder factory.
   */
  public EncoderFactory getFactory()
  {
    // While no factory has been set, the first call replaces the default with a new EncoderFactory
    // and returns it. Readers and writers created before that call keep the default instance.
    if ( factory == defaultFactory ) {
      factory = new EncoderFactory();
    }
    return factory;
  }

  /**
   * Creates a reader.
   */
  public StreamReader createReader(InputStream is)
  {
    StreamReader in = new StreamReader(is);
    
    in.setFactory(factory);

    return in;
  }

  /**
   * Releases a reader.
   */
  public void releaseReader(StreamReader in)
  {
  }

  /**
   * Creates a Hessian reader.
   */
  public HessianReader createHessianReader(InputStream is)
  {
    HessianReader in = new HessianReader(is);
    in.setFactory(factory);

    return in;
  }

  /**
   * Releases a Hessian reader.
   */
  public void releaseHessianReader(HessianReader in)
  {
  }

  /**
   * Creates a reader.
   */
  public RawReader createRawReader(InputStream is)
  {
      return new RawReader(is);
  }

  /**
   * Creates a writer.
   */
  public JsonWriter createWriter(OutputStream os)
  {
    // A null from the pool leads to a new writer; otherwise the pooled writer is attached to the
    // new stream.
    JsonWriter out = jsonWriterPool.pop();
    
    if (out != null) {
      out.setOutputStream(os);
    }
    else {
      out = new JsonWriter(os);
    }
    
    // Reused writers also get the current factory, so a writer pooled under an earlier factory
    // picks up the present one.
    out.setFactory(factory);
    
    return out;
  }

  /**
   * Releases a writer.
   */
  public void releaseWriter(JsonWriter out)
  {
    if (out == null)
      return;
      
    // The writer is closed before pooling and is attached to a stream again only when it is
    // popped, so callers must not use it after release.
    out.close();
    
    jsonWriterPool.push(out);
  }

  /**
   * Creates a Hessian writer.
   */
  public JsonWriterWrapper createHessianWriter(OutputStream os)
  {
    JsonWriter out = createWriter(os);
    
    return new JsonWriterWrapper(out);
  }

  /**
   * Releases a writer.
   */
  public void releaseHessianWriter(JsonWriterWrapper out)
  {
    if (out == null)
      return;
      
    // Only the inner JsonWriter goes back to the pool; the wrapper is discarded.
    releaseWriter(out.getWriter());
  }

  /**
   * Creates a writer.
   */
  public BinaryWriter createBinaryWriter(OutputStream os)
  {
    return new BinaryWriter(os);
  }

  /**
   * Creates a logging stream.
   */
  public OutputStream createLoggingStream(OutputStream os,
                                          Logger log, Level level)
  {
    LoggingStream out = new LoggingStream(os, log, level);

    // The stream is started before it is returned, so callers receive it already running.
    out.start();

    return out;
  }
}
